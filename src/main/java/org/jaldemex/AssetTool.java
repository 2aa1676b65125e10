package org.jaldemex;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.jaldemex.lib.debug.LogUtil;

public class AssetTool {
	/** Copies the asset name, or each file of the asset folder name ("" is the root), into the files folder. */
	public static void CopyAssets(Context context, String name) {
		try {
			String[] files = context.getAssets().list(name);
			if (files.length == 0) {
				copy(context, name);
			}
			for (String file : files) {
				copy(context, name.length() == 0 ? file : name + "/" + file);
			}
		} catch (IOException e) {
			LogUtil.t("AssetTool", e.toString());
		}
	}

	private static void copy(Context context, String name) {
		try (InputStream in = context.getAssets().open(name);
				OutputStream out = new FileOutputStream(new File(context.getFilesDir(), new File(name).getName()))) {
			in.transferTo(out);
		} catch (IOException e) {
			LogUtil.t("AssetTool", e.toString());
		}
	}
}
