/*
 * Produces a JPEG thumbnail next to a source image. The constructor fixes the directory, and
 * resizeFix reads, scales and writes the image in one call.
 */
package common.utils;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * 缩略图：在原图所在目录生成 <名称>_<扩展名>.jpg
 */
public class Thumbnail {
	private final String dir;
	private final String fileName;

	public Thumbnail(String dir, String fileName) {
		// Adds "/" unless dir already ends in a separator, so that dir + fileName forms a path.
		this.dir = dir.endsWith("/") || dir.endsWith("\\") ? dir : dir + "/";
		this.fileName = fileName;
	}

	/** 按比例缩放到 w×h 以内，返回缩略图文件名 */
	public String resizeFix(int w, int h) throws IOException {
		BufferedImage src = ImageIO.read(new File(dir + fileName));
		if (src == null) {
			throw new IOException("Not an image: " + dir + fileName);
		}
		// Scale is capped at 1, so images are never enlarged. For example, 800×600 into 200×200
		// gives min(0.25, 0.333) = 0.25, which yields a 200×150 thumbnail.
		double scale = Math.min(1.0, Math.min((double) w / src.getWidth(), (double) h / src.getHeight()));
		int tw = Math.max(1, (int) Math.round(src.getWidth() * scale));
		int th = Math.max(1, (int) Math.round(src.getHeight() * scale));
		BufferedImage dest = new BufferedImage(tw, th, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = dest.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		// The RGB target has no alpha, so transparent areas are filled with white.
		g.drawImage(src, 0, 0, tw, th, Color.WHITE, null);
		g.dispose();
		int dot = fileName.lastIndexOf('.');
		// For example, "photo.png" becomes "photo_png.jpg", and a name without a dot just gets
		// ".jpg" appended.
		String destName = dot < 0 ? fileName + ".jpg" : fileName.substring(0, dot) + "_" + fileName.substring(dot + 1) + ".jpg";
		ImageIO.write(dest, "jpg", new File(dir + destName));
		return destName;
	}
}
