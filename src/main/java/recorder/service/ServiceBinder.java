/*
 * Empty Binder subclass that adds no members or behaviour.
 */
package recorder.service;

import android.os.Binder;

public final class ServiceBinder extends Binder {
}
