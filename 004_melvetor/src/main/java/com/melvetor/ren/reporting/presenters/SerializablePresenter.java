package com.melvetor.ren.reporting.presenters;

import inetsoft.report.Presenter;
import inetsoft.report.internal.Encoder;

import java.awt.Image;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * A {@link SerializablePresenter} handles the serialization of the icon image for implementations of the
 * {@link Presenter} interface. The image is written as encoded bytes followed by its width and height.
 */

public abstract class SerializablePresenter implements Presenter {
	/**
	 * Icon image for use by the Presenter
	 */
	protected transient Image iconImage;

	/**
	 * Must read in exactly the order writeObject writes: default fields, then the byte array, then
	 * width and height only when the array is non-null.
	 */
	private void readObject(ObjectInputStream in) throws ClassNotFoundException, IOException {
		in.defaultReadObject();

		byte[] ibytes = (byte[]) in.readObject();

		if (ibytes != null) {
			int width = in.readInt();
			int height = in.readInt();

			// Non-positive dimensions leave iconImage null instead of decoding.
			if (width > 0 && height > 0) {
				this.iconImage = Encoder.decodeImage(width, height, ibytes);
			}
		}
	}

	private void writeObject(ObjectOutputStream out) throws IOException {
		out.defaultWriteObject();

		// iconImage is transient, so this encoding is the only way the icon survives
		// serialization.
		byte[] ibytes = (this.iconImage == null) ? null : Encoder.encodeImage(this.iconImage);

		out.writeObject(ibytes);

		if (ibytes != null) {
			out.writeInt(this.iconImage.getWidth(null));
			out.writeInt(this.iconImage.getHeight(null));
		}
	}
}
