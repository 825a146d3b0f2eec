/*
 * Adapter that passes device progress events to one VeSWindowProgress: visibility, process and
 * progress messages, closing, cancelling, and running a VeSMethod through the window's
 * MethodExecute. The window is fixed at construction; only onWindowClose and onCancel check it for
 * null, so the other calls need a non-null window.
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
	public void onVisible(final boolean an_visible) {
		veSWindowProgress.VisibleSet(an_visible);
	}

	public void onProcessMessage(final String aosMessage) {
		veSWindowProgress.ProcessMessageSet(aosMessage);
	}

	@Override
	public void onProgressMessage(final String aosMessage) {
		veSWindowProgress.ProgressMessageSet(aosMessage);
	}

	public void onProgressMessage(final String aosMessage, boolean an_enable) {
		veSWindowProgress.ProgressMessageSet(aosMessage, an_enable);
	}

	public void onWindowClose() {
		if (veSWindowProgress != null) {
			this.veSWindowProgress.WindowClose();
		}
	}

	public void onCancel() {
		if (veSWindowProgress != null) {
			this.veSWindowProgress.Cancel();
		}
	}

	/**
	 * Returns whatever the window's MethodExecute returns and lets its exceptions propagate; the
	 * three-argument overload also passes cancelAllow through.
	 */
	public Object MethodExecute(VeSMethod lo_method, final Object[] aoo_parameter_array) throws VeSWindowProgress.VeSWindowProgressException, Exception {
		return veSWindowProgress.MethodExecute(lo_method, aoo_parameter_array);
	}

	public Object MethodExecute(VeSMethod lo_method, Object[] aoo_parameter_array, boolean cancelAllow) throws VeSWindowProgress.VeSWindowProgressException, Exception {
		return veSWindowProgress.MethodExecute(lo_method, aoo_parameter_array, cancelAllow);
	}

}
