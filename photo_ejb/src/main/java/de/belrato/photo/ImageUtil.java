/*
 * Turns images upright and saves them as JPEG: getAngle reads the EXIF orientation from raw image
 * bytes as a clockwise angle, rotate redraws a decoded image by that angle, and writeImage encodes
 * the result to a file. Only writeImage uses the injected logger, so only it needs a bean
 * instance; the other two are static.
 */
package de.belrato.photo;

import com.drew.imaging.ImageMetadataReader;
import com.drew.imaging.ImageProcessingException;
import com.drew.metadata.Metadata;
import com.drew.metadata.MetadataException;
import com.drew.metadata.exif.ExifIFD0Directory;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;

import javax.ejb.Stateless;
import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;
import javax.inject.Inject;

import org.apache.commons.logging.Log;

/**
 * Image utility class.
 */
@Stateless
public class ImageUtil {
	@Inject
	private Log logger;

	/**
	 * Swaps width and height at 90 and 270 so the whole picture fits, e.g. a 400x300 image at 90
	 * gives 300x400; the result is always TYPE_INT_RGB, so any alpha channel is dropped.
	 */
	public static BufferedImage rotate(BufferedImage image, int angle) {
		int width = image.getWidth(null);
		int height = image.getHeight(null);

		BufferedImage destImage = new BufferedImage(
			angle % 180 == 0 ? width : height,
			angle % 180 == 0 ? height : width,
			BufferedImage.TYPE_INT_RGB);

		Graphics2D graphics2D = destImage.createGraphics();
		graphics2D.setRenderingHint(
			RenderingHints.KEY_INTERPOLATION,
			RenderingHints.VALUE_INTERPOLATION_BILINEAR);

		// Each translate moves the rotated picture back into view; at 90 the point (x, y) lands at
		// (height - y, x). The angle is taken modulo 360, so 450 acts as 90, but negative or
		// non-right angles throw.
		switch (angle % 360) {
			case 0:
				break;
			case 90:
				graphics2D.rotate(Math.toRadians(angle));
				graphics2D.translate(0, -height);
				break;
			case 180:
				graphics2D.rotate(Math.toRadians(angle));
				graphics2D.translate(-width, -height);
				break;
			case 270:
				graphics2D.rotate(Math.toRadians(angle));
				graphics2D.translate(-width, 0);
				break;
			default:
				throw new RuntimeException("Illegal rotation angle: " + angle);
		}

		graphics2D.drawImage(image, 0, 0, width, height, null);
		graphics2D.dispose();
		
		return destImage;
	}

	/**
	 * Uses the first JPEG writer found at quality 0.9 and replaces any existing file; returns null
	 * after logging if writing fails.
	 */
	public File writeImage(BufferedImage image, String name, boolean progressive) {
		File file = null;
		Iterator<ImageWriter> iter = ImageIO.getImageWritersByFormatName("jpeg");
		ImageWriter writer = iter.next();
		
		ImageWriteParam param = writer.getDefaultWriteParam();
		param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
		param.setCompressionQuality(0.9f);

		if (progressive) {
			try {
				param.setProgressiveMode(ImageWriteParam.MODE_DEFAULT);
			} catch (UnsupportedOperationException e) {
			}
		}

		try {
			file = new File(name);
			boolean status = file.delete();
			assert status || !file.exists();
			try (ImageOutputStream out = ImageIO.createImageOutputStream(file)) {
				writer.setOutput(out);
				writer.write(null, new IIOImage(image, null, null), param);
			}
		} catch (IOException ex) {
			logger.error(ex.getMessage());
			file = null;
		} finally {
			writer.dispose();
		}
		
		return file;
	}

	/**
	 * Returns 0 whenever the data can't be parsed or has no orientation tag, a value rotate treats
	 * as no change.
	 */
	public static int getAngle(byte[] data) {
		final Metadata metadata;

		try {
			metadata = ImageMetadataReader.readMetadata(new BufferedInputStream(
				new ByteArrayInputStream(data)), false);
		} catch (ImageProcessingException | IOException e) {
			return 0;
		}

		final ExifIFD0Directory directory = metadata.getDirectory(ExifIFD0Directory.class);

		if (directory == null) {
			return 0;
		}

		final int orientation;

		try {
			orientation = directory.getInt(ExifIFD0Directory.TAG_ORIENTATION);
		} catch (MetadataException e) {
			return 0;
		}

		// Orientations 2, 4, 5 and 7 give the same angle as 1, 3, 6 and 8; the mirroring they add
		// is not reported.
		switch (orientation) {
			case 1:
			case 2:
				return 0;
			case 3:
			case 4:
				return 180;
			case 5:
			case 6:
				return 90;
			case 7:
			case 8:
				return 270;
			default:
				return 0;
		}
	}
}
