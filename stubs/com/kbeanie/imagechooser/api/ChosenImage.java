// Stand-in for the kbeanie image-chooser library's ChosenImage (not on Maven Central): the image
// the user picked, as a file of the app.
package com.kbeanie.imagechooser.api;

/**
 * Unlike the library's class, this one offers no thumbnail paths.
 */
public class ChosenImage {

	private final String filePathOriginal;

	ChosenImage(String filePathOriginal) {
		this.filePathOriginal = filePathOriginal;
	}

	/** Absolute path of the copy of the picked image. */
	public String getFilePathOriginal() {
		return filePathOriginal;
	}
}
