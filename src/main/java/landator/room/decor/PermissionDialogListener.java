/*
 * Handles the buttons of the storage-permission rationale dialog shown by Gallery84297 when
 * setting a wallpaper.
 */
package landator.room.decor;

import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

final class PermissionDialogListener implements DialogInterface.OnClickListener {
	/** Parent activity instance */
	final Gallery84297 activity;
	
	/**
	 * Local constructor
	 * 
	 * @param activityInstance Parent activity instance
	 */
	PermissionDialogListener(final Gallery84297 activityInstance) {
		this.activity = activityInstance;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		// OK requests the permission with the activity's permissionRequestCode, so the result
		// returns to its onRequestPermissionsResult; Cancel drops the request.
		switch (which) {
			case DialogInterface.BUTTON_POSITIVE:
				ActivityCompat.requestPermissions(this.activity,
					new String[] {android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
					this.activity.permissionRequestCode);
				break;
				
			case DialogInterface.BUTTON_NEGATIVE:
				break;
		}
	}
}
