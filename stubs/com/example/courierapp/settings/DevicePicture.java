package com.example.courierapp.settings;

import java.io.File;

/**
 * Stand-in for the device's camera and gallery apps that ChoosePictrue asks for a picture: the
 * picture taken or picked is the image file named by the system property "courier.camera.image"
 * (what the camera sees). Without a readable file there is no picture (the user backed out).
 */
public class DevicePicture {
	public static File get() {
		String path = System.getProperty("courier.camera.image");
		File file = path == null ? null : new File(path);
		return file != null && file.canRead() ? file : null;
	}
}
