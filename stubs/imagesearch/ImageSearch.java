/*
 * Stand-in for the Aliyun image search service (products indexed by picture, found by a similar picture), used by
 * common.utils.AliyImageSearchUtil. Each picture is kept as an 8x8 average hash (64 bits) of the decoded image under
 * its product id and picture name, in the file index.txt of the folder it is given (one line per picture:
 * product id TAB picture name TAB hash in hex). A search answers the product ids whose pictures lie within
 * MAX_DISTANCE differing bits of the searched picture, nearest first.
 */
package imagesearch;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.imageio.ImageIO;

public class ImageSearch {
	/** most differing bits (of 64) for two pictures to count as the same */
	public static final int MAX_DISTANCE = 10;

	private final File index;

	public ImageSearch(File folder) {
		this.index = new File(folder, "index.txt");
	}

	/** Indexes a picture of a product (replacing one of the same name). */
	public void add(String productId, String picName, byte[] image) throws IOException {
		long hash = fingerprint(image);
		synchronized (ImageSearch.class) {
			List<String[]> rows = load();
			remove(rows, productId, picName);
			rows.add(new String[] { productId, picName, Long.toHexString(hash) });
			save(rows);
		}
	}

	/** Removes a picture of a product, or all its pictures when picName is empty; returns how many. */
	public int delete(String productId, String picName) throws IOException {
		synchronized (ImageSearch.class) {
			List<String[]> rows = load();
			int n = remove(rows, productId, picName);
			save(rows);
			return n;
		}
	}

	/** The ids of the products with a picture like this one, nearest first, each once. */
	public List<String> search(byte[] image) throws IOException {
		final long hash = fingerprint(image);
		List<String[]> rows;
		synchronized (ImageSearch.class) {
			rows = load();
		}
		List<String[]> near = new ArrayList<String[]>();
		for (String[] row : rows) {
			if (distance(hash, row) <= MAX_DISTANCE) {
				near.add(row);
			}
		}
		Collections.sort(near, new Comparator<String[]>() {
			public int compare(String[] a, String[] b) {
				return distance(hash, a) - distance(hash, b);
			}
		});
		List<String> ids = new ArrayList<String>();
		for (String[] row : near) {
			if (!ids.contains(row[0])) {
				ids.add(row[0]);
			}
		}
		return ids;
	}

	/** 8x8 average hash: bit set where the mean brightness of that cell is above the mean of the picture. */
	public static long fingerprint(byte[] image) throws IOException {
		BufferedImage img = image == null ? null : ImageIO.read(new ByteArrayInputStream(image));
		if (img == null) {
			throw new IOException("not a readable image");
		}
		int w = img.getWidth(), h = img.getHeight();
		int[] rgb = img.getRGB(0, 0, w, h, null, 0, w);
		double[] sum = new double[64];
		int[] count = new int[64];
		for (int y = 0; y < h; y++) {
			int cy = y * 8 / h;
			for (int x = 0; x < w; x++) {
				int p = rgb[y * w + x];
				int cell = cy * 8 + x * 8 / w;
				sum[cell] += 0.299 * ((p >> 16) & 0xff) + 0.587 * ((p >> 8) & 0xff) + 0.114 * (p & 0xff);
				count[cell]++;
			}
		}
		double mean = 0;
		double[] cells = new double[64];
		for (int i = 0; i < 64; i++) {
			cells[i] = count[i] == 0 ? 0 : sum[i] / count[i];
			mean += cells[i] / 64;
		}
		long hash = 0;
		for (int i = 0; i < 64; i++) {
			if (cells[i] > mean) {
				hash |= 1L << i;
			}
		}
		return hash;
	}

	private static int distance(long hash, String[] row) {
		return Long.bitCount(hash ^ Long.parseUnsignedLong(row[2], 16));
	}

	private static int remove(List<String[]> rows, String productId, String picName) {
		int n = 0;
		for (int i = rows.size() - 1; i >= 0; i--) {
			String[] row = rows.get(i);
			if (row[0].equals(productId) && (picName == null || "".equals(picName) || row[1].equals(picName))) {
				rows.remove(i);
				n++;
			}
		}
		return n;
	}

	private List<String[]> load() throws IOException {
		List<String[]> rows = new ArrayList<String[]>();
		if (!index.exists()) {
			return rows;
		}
		InputStream in = new FileInputStream(index);
		try {
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			int n;
			while ((n = in.read(b)) > 0) {
				buf.write(b, 0, n);
			}
			for (String line : new String(buf.toByteArray(), "UTF-8").split("\n")) {
				String[] f = line.replace("\r", "").split("\t");
				if (f.length == 3) {
					rows.add(f);
				}
			}
		} finally {
			in.close();
		}
		return rows;
	}

	private void save(List<String[]> rows) throws IOException {
		index.getAbsoluteFile().getParentFile().mkdirs();
		PrintWriter out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(index), "UTF-8"));
		try {
			for (String[] row : rows) {
				out.print(row[0] + "\t" + row[1] + "\t" + row[2] + "\n");
			}
		} finally {
			out.close();
		}
	}
}
