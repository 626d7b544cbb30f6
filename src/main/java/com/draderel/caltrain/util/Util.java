/*
 * Static helpers used across the app: a hashed per-device id, HTTP fetches returning a string, a
 * Drawable or a downscaled Bitmap, and a stream copy. getStringFromUrl, getImageFromUrl and
 * loadBitmap log failures and return an empty string or null instead of throwing, so callers must
 * check the result. CopyStream and fetch throw to the caller instead.
 */
package com.draderel.caltrain.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

public class Util
{
	private static String TAG = Util.class.getName();

	public static String getDeviceId(Context ctx)
	{
		TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);

		final String tmDevice, tmSerial, androidId;
		// Concatenating with an empty string turns a null result into the text null, so the
		// hashCode calls below never receive null.
		tmDevice = "" + tm.getDeviceId();
		tmSerial = "" + tm.getSimSerialNumber();

		androidId = "" + Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);

		// The ANDROID_ID hash fills the most significant half of the UUID. The low half takes the
		// device id hash shifted up 32 bits, ORed with the SIM serial hash.
		UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
		// Returns the MD5 hex of the UUID text rather than the identifiers themselves.
		return getHash(deviceUuid.toString());
	}

	public static String getHash(String input)
	{
		MessageDigest m;
		String hashtext = "";
		try
		{
			// MD5 gives 16 bytes, and the signum of 1 makes the number non-negative. Hex drops
			// leading zeros, so a digest starting with byte 0x0a prints 31 characters before
			// padding.
			m = MessageDigest.getInstance("MD5");
			m.reset();
			// getBytes uses the platform default charset.
			m.update(input.getBytes());
			byte[] digest = m.digest();
			BigInteger bigInt = new BigInteger(1, digest);
			hashtext = bigInt.toString(16);
			// Zero-pad to the full 32 chars.
			while (hashtext.length() < 32)
			{
				hashtext = "0" + hashtext;
			}
		}
		catch (NoSuchAlgorithmException e)
		{
			e.printStackTrace();
		}
		// If MD5 is unavailable, the stack trace is printed and the empty string is returned.
		return hashtext;
	}

	/* Fetch a string from a web URL */
	public static String getStringFromUrl(String url)
	{
		BufferedReader rd = null;
		try
		{
			URL addr = new URL(url);
			URLConnection conn = addr.openConnection();
			// Only the connect step is bounded, at 7.5 seconds; no read timeout is set here.
			conn.setConnectTimeout(7500);
			rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			StringBuffer sb = new StringBuffer();
			String line;
			// readLine drops line breaks, so the lines are joined with nothing between them. This
			// suits JSON but changes text that depends on newlines.
			while ((line = rd.readLine()) != null)
			{
				sb.append(line);
			}
			rd.close();
			Log.d("DEV", "returned:\n---------------------------" + sb.toString() + "\n---------------------------");
			return sb.toString();
		}
		catch (IOException e)
		{
			Log.e("Util:getStringFromUrl", "Error getting string from URL", e);
			e.printStackTrace();
			try
			{
				if (rd != null)
				{
					rd.close();
				}
			}
			catch (IOException closing)
			{
			}
			// Returns an empty string on failure, which a JSON parser in the caller will reject.
			return "";
		}
	}

	/* Fetch an image from a URL */
	public static Drawable getImageFromUrl(String url)
	{
		Drawable drawable = null;
		try
		{
			// The cast assumes getContent yields an InputStream; any other type throws
			// ClassCastException, which is not caught here.
			InputStream is = (InputStream) fetch(url);
			drawable = Drawable.createFromStream(is, "src");
			is.close();
		}
		catch (MalformedURLException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		// Returns null when the URL is malformed or reading fails.
		return drawable;
	}

	/**
	 * Copies in 1 KB chunks until end of stream. Neither stream is closed, and a read or write error
	 * is thrown to the caller, so a part copy is not taken for a whole one.
	 */
	public static void CopyStream(InputStream is, OutputStream os) throws IOException
	{
		final int buffer_size = 1024;
		byte[] bytes = new byte[buffer_size];
		while (true)
		{
			// Read bytes from input stream

			int count = is.read(bytes, 0, buffer_size);
			if (count == -1)
				break;

			// Write bytes to output stream
			os.write(bytes, 0, count);
		}
	}

	public static Object fetch(String address) throws MalformedURLException, IOException
	{
		URL url = new URL(address);
		return url.getContent();
	}

	public static Bitmap loadBitmap(String url)
	{
		Bitmap bm = null;
		InputStream is = null;
		BufferedInputStream bis = null;
		BufferedOutputStream bos = null;
		try
		{
			// This first stream is used only to read the image's dimensions. Decoding consumes it,
			// so the pixels are fetched again below.
			bis = new BufferedInputStream(new URL(url).openStream(), 5000);

			// Read only the bounds to compute a scale
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(bis, null, o);
			int width_tmp = o.outWidth, height_tmp = o.outHeight;
			int scale = 1;

			Log.d(TAG, "Made it here, about to determine scale");
			// Halves both sides until either drops below 100. For example, 800 by 600 goes to 400
			// by 300, then 200 by 150, then 100 by 75, stopping with scale 8. If the bounds could
			// not be read, outWidth is -1 and scale stays 1.
			while (true)
			{
				if (width_tmp < 100 || height_tmp < 100)
				{
					break;
				}
				width_tmp /= 2;
				height_tmp /= 2;
				scale *= 2;
			}
			Log.d(TAG, "Scale is " + scale + " -- Width = " + width_tmp + "  Height = " + height_tmp);

			// Download the image again in full and decode it from memory
			int b;
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bos = new BufferedOutputStream(baos, 5000);
			is = new BufferedInputStream(new URL(url).openStream(), 5000);
			while ((b = is.read()) != -1)
			{
				bos.write(b);
			}
			bos.flush();
			byte[] bytes = baos.toByteArray();

			BitmapFactory.Options options = new BitmapFactory.Options();
			// With a scale of 8, the decoder keeps one pixel in eight along each side.
			options.inSampleSize = scale;
			bm = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
		}
		catch (Exception e)
		{
			// Any failure is logged and null is returned; the finally block then closes whichever
			// streams were opened.
			Log.e(TAG, "Error loading Bitmap from: " + url);
		}
		finally
		{
			try
			{
				if (bis != null)
				{
					bis.close();
				}
				if (is != null)
				{
					is.close();
				}
				if (bos != null)
				{
					bos.close();
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		return bm;
	}
}
