/*
 * Tests ImageUtil's static rotate and getAngle and its instance writeImage on a 40x30 RGB image
 * that each test builds afresh. getAngle is fed JPEG bytes with and without a spliced-in EXIF
 * segment. writeImage's output file is read back through ImageIO's JPEG reader to check its size
 * and coding process.
 */
package de.belrato.photo;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadataNode;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;

public class ImageUtilTest {
	/**
	 * An EXIF segment (APP1) whose IFD0 holds one tag: orientation 6.
	 */
	private static final byte[] EXIF_ORIENTATION_6 = {
		(byte)0xFF, (byte)0xE1, 0, 34, 'E', 'x', 'i', 'f', 0, 0,
		'M', 'M', 0, 42, 0, 0, 0, 8,
		0, 1, 0x01, 0x12, 0, 3, 0, 0, 0, 1, 0, 6, 0, 0,
		0, 0, 0, 0};

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);

	@Test
	public void rotateTurnsClockwiseAfterModulo360() {
		image.setRGB(0, 0, 0xFF0000);

		BufferedImage turned = ImageUtil.rotate(image, 90);
		assertEquals(30, turned.getWidth());
		assertEquals(40, turned.getHeight());
		// A clockwise quarter turn moves the top-left pixel to the top-right corner: x = new width
		// 30 - 1 = 29, y = 0.
		assertEquals(0xFF0000, turned.getRGB(29, 0) & 0xFFFFFF);

		// 360 modulo 360 is 0, so the image keeps its 40x30 size and the red pixel stays at (0,
		// 0).
		BufferedImage whole = ImageUtil.rotate(image, 360);
		assertEquals(40, whole.getWidth());
		assertEquals(30, whole.getHeight());
		assertEquals(0xFF0000, whole.getRGB(0, 0) & 0xFFFFFF);
	}

	@Test(expected = RuntimeException.class)
	public void rotateRejectsOtherAngles() {
		ImageUtil.rotate(image, 45);
	}

	@Test
	public void getAngleReadsTheExifOrientation() throws IOException {
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		ImageIO.write(image, "jpeg", jpeg);
		byte[] plain = jpeg.toByteArray();
		byte[] rotated = new byte[plain.length + EXIF_ORIENTATION_6.length];
		// The EXIF segment goes right after the first two bytes, the JPEG start-of-image marker,
		// ahead of the encoder's own segments.
		System.arraycopy(plain, 0, rotated, 0, 2);
		System.arraycopy(EXIF_ORIENTATION_6, 0, rotated, 2, EXIF_ORIENTATION_6.length);
		System.arraycopy(plain, 2, rotated, 2 + EXIF_ORIENTATION_6.length, plain.length - 2);

		assertEquals(90, ImageUtil.getAngle(rotated));
		assertEquals(0, ImageUtil.getAngle(plain));
		// Bytes that are not a JPEG at all yield 0 rather than an exception.
		assertEquals(0, ImageUtil.getAngle(new byte[] {1, 2, 3}));
	}

	@Test
	public void writeImageWritesOverTheFileAsBaselineOrProgressiveJpeg() throws IOException {
		File file = folder.newFile("photo.jpg");

		// Both calls write to the same path, so the second must overwrite the first.
		assertEquals("0", process(new ImageUtil().writeImage(image, file.getPath(), false)));
		assertEquals("2", process(new ImageUtil().writeImage(image, file.getPath(), true)));
	}

	/**
	 * Checks that the file is a JPEG of the image's size and returns its coding process: 0 baseline, 2 progressive.
	 */
	private String process(File file) throws IOException {
		ImageReader reader = ImageIO.getImageReadersByFormatName("jpeg").next();
		reader.setInput(ImageIO.createImageInputStream(file));
		assertEquals(40, reader.getWidth(0));
		assertEquals(30, reader.getHeight(0));
		// The native JPEG metadata tree carries the frame header as the "sof" node, whose
		// "process" attribute names the coding process.
		IIOMetadataNode tree = (IIOMetadataNode)reader.getImageMetadata(0).getAsTree("javax_imageio_jpeg_image_1.0");
		return ((IIOMetadataNode)tree.getElementsByTagName("sof").item(0)).getAttribute("process");
	}
}
