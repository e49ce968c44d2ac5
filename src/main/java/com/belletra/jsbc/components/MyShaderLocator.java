package com.belletra.jsbc.components;

import android.content.res.AssetManager;

import com.threed.jpct.ShaderLocator;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads shader sources from the assets.
 */
public class MyShaderLocator extends ShaderLocator {
	private AssetManager mAssets;

	public MyShaderLocator(AssetManager assets) {
		mAssets = assets;
	}

	/**
	 * The text of asset file name, or null when it is absent.
	 */
	@Override
	public String getShaderCode(String name) {
		try {
			InputStream in = mAssets.open(name);
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				int n;
				// With a non-empty buffer, read returns at least one byte, or -1 at the end. So >
				// 0 stops only at the end of the stream.
				while ((n = in.read(buf)) > 0) {
					out.write(buf, 0, n);
				}
				return out.toString("UTF-8");
			} finally {
				// Closes the asset even when reading fails. The IOException then gives null, as an
				// absent file does.
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
	}
}
