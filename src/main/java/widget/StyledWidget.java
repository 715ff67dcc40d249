package widget;

/**
 * A widget whose styled attributes are read into a RecordItem (title and summary resources).
 */
public class StyledWidget {
}
