// Stand-in for the kbeanie image-chooser library's ImageChooserListener (not on Maven Central):
// told by ImageChooserManager.submit about the picked image or the reason it could not be had.
package com.kbeanie.imagechooser.api;

public interface ImageChooserListener {

	void onImageChosen(ChosenImage image);

	void onError(String reason);
}
