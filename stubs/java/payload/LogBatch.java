package payload;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google's data transport (not available): a batch of log requests to upload.
 */
public class LogBatch {
    public final List<Object> logRequests = new ArrayList<>();
}
