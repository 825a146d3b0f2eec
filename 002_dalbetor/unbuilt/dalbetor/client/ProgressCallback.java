/*
 * Adapts a VeSWindowProgress window to the DeviceProgressCallback interface. Every method passes
 * its arguments straight to the matching operation on the window held since construction and
 * returns that operation's result. Visibility, process and progress messages, closing, cancelling
 * and method execution are therefore all handled by that one window.
 */
package dalbetor.client;

import lib.device.DeviceProgressCallback;
import lib.graphic.window.VeSWindowProgress;
import lib.type.VeSMethod;

public class ProgressCallback implements DeviceProgressCallback {

	private final VeSWindowProgress veSWindowProgress;

	public ProgressCallback(VeSWindowProgress veSWindowProgress) {
		this.veSWindowProgress = veSWindowProgress;
	}

	@Override
	public void onVisible(final boolean ab_visible) {
		veSWindowProgress.VisibleSet(ab_visible);
	}
	
	public void onProcessMessage(final String is_process_message) {
		veSWindowProgress.ProcessMessageSet(is_process_message);
	}
	
	@Override
	public void onProgressMessage(final String is_progress_message) {
		veSWindowProgress.ProgressMessageSet(is_progress_message);
	}
	
	public void onProgressMessage(final String is_progress_message, final boolean ab_log) {
		veSWindowProgress.ProgressMessageSet(is_progress_message, ab_log);
	}
	
	public void onWindowClose() {
		veSWindowProgress.WindowClose();
	}
	
	public void onCancel() {
		veSWindowProgress.Cancel();
	}
	
	/**
	 * Runs ao_method with ao_arguments through the window and hands back its return value.
	 * ProgressException and any other exception thrown by the window reach the caller unchanged.
	 */
	public Object MethodExecute(VeSMethod ao_method, Object[] ao_arguments) throws ProgressException, Exception {
		return veSWindowProgress.MethodExecute(ao_method, ao_arguments);
	}
	
	public Object MethodExecute(VeSMethod ao_method, Object[] ao_arguments, boolean ab_cancelable) throws ProgressException, Exception {
		return veSWindowProgress.MethodExecute(ao_method, ao_arguments, ab_cancelable);
	}
}
