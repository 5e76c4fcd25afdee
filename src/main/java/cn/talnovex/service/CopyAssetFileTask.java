/*
 * Copies a list of asset files to <root>/VTMG/<asset path> on storage, optionally deleting earlier
 * copies first, and reports progress through a listener. run handles any deletion itself, then
 * hands one CopyTask per path to the thread pool, so the copies run in parallel. Each CopyTask
 * either streams its asset into a new file or skips a target that already exists. Both cases raise
 * the shared mFinish counter under the static lock. When the counter reaches the number of paths,
 * the listener gets onFinished(true, true). Any exception in a task sends onFinished(false, true)
 * for that task instead.
 */
package cn.talnovex.service;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import cn.talnovex.VcameraApp;
import cn.talnovex.service.manager.ThreadManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 
 * 拷贝Assets中的文件并判断是否需要删除原文件
 * 
 * 
 */
public class CopyAssetFileTask implements Runnable {

	/**
	 * Static, so increments of mFinish from the worker threads are serialized on one monitor.
	 */
	private static final Object mLock = new Object();
	private String mRootPath;
	private String[] mFilePaths;
	private boolean mNeedClear;
	private IOnCopyFinishListener mOnCopyFinishListener;
	private Context mContext = VcameraApp.getAppContext();
	/**
	 * Counts tasks that finished without an exception; a failed task never raises it, so the
	 * success callback then never fires.
	 */
	private int mFinish = 0;

	public CopyAssetFileTask(String rootpath, String[] filePaths,
			boolean needClear, IOnCopyFinishListener onCopyFinishListener) {
		super();
		this.mRootPath = rootpath;
		this.mFilePaths = filePaths;
		this.mNeedClear = needClear;
		this.mOnCopyFinishListener = onCopyFinishListener;

	}

	@Override
	public void run() {
		if (mNeedClear && mFilePaths != null && mFilePaths.length > 0) {
			for (String mFilePath : mFilePaths) {
				if (!TextUtils.isEmpty(mFilePath)) {
					File file = new File(getSdPath(mFilePath));
					deleteDirFile(file);
				}
			}
		}

		// The total handed to each CopyTask; with three paths, the success callback fires on the
		// third completed copy.
		int len = mFilePaths.length;
		for (String fileName : mFilePaths) {
			ThreadManager.getManager().execTaskInThreadPool(
					new CopyTask(fileName, mRootPath, len));
		}
	}

	// 递归删除目录和文件
	private void deleteDirFile(File file) {
		// Only plain files are deleted; directories are walked but left in place, so the tree
		// keeps its now-empty folders.
		if (file != null && file.exists()) {
			if (file.isDirectory()) {
				File[] listFile = file.listFiles();
				for (File childFile : listFile) {
					deleteDirFile(childFile);
				}
				return;
			} else {
				file.delete();
				return;
			}
		}

	}

	public InputStream getFileInputStream(String fileName) throws IOException {

		if (!TextUtils.isEmpty(fileName)) {
			return mContext.getAssets().open(fileName, AssetManager.ACCESS_UNKNOWN);
		}
		return null;
	}

	/**
	 * Gives the same <root>/VTMG/<name> path that CopyTask writes to, or null when no root is set.
	 */
	private String getSdPath(String fileName) {
		if (!TextUtils.isEmpty(mRootPath)) {
			return mRootPath + "/VTMG/" + fileName;
		}
		return null;
	}

	/**
	 * Keeps everything up to and including the last slash: '/sd/VTMG/a/b.png' gives '/sd/VTMG/a/';
	 * with no slash, index -1 yields an empty string.
	 */
	private String getDirPath(String fliePath) {
		int index = fliePath.lastIndexOf('/');
		return fliePath.substring(0, index + 1);
	}

	public static class Builder {
		private IOnCopyFinishListener onCopyFinishListener;
		private String rootPath;
		private String[] assetFiles;
		private boolean needClear;

		public Builder() {

		}

		public Builder setOnCopyFinishListener(
				IOnCopyFinishListener onCopyFinishListener) {
			this.onCopyFinishListener = onCopyFinishListener;
			return this;
		}

		public Builder setRootPath(String rootPath) {
			this.rootPath = rootPath;
			return this;
		}

		public Builder setAssetFiles(String[] assetFiles) {
			this.assetFiles = assetFiles;
			return this;
		}

		public Builder setNeedClear(boolean needClear) {
			this.needClear = needClear;
			return this;
		}

		public CopyAssetFileTask build() {
			return new CopyAssetFileTask(rootPath, assetFiles, needClear,
					onCopyFinishListener);
		}
	}

	public interface IOnCopyFinishListener {
		public void onFinished(boolean isSucess, boolean isFinish);
	}

	private class CopyTask implements Runnable {

		private String mFileName;
		private String mRootPath;
		private int mRecord;

		public CopyTask(String filename, String rootpath, int record) {
			super();
			this.mFileName = filename;
			this.mRecord = record;
			this.mRootPath = rootpath;
		}

		@Override
		public void run() {
			try {
				StringBuilder sb = new StringBuilder(mRootPath);
				sb.append("/VTMG/").append(mFileName);
				String fileCompletePath = sb.toString();
				String fileDir = getDirPath(fileCompletePath);
				File mDir = new File(fileDir);
				if (!mDir.exists() || !mDir.isDirectory()) {
					mDir.mkdirs();
				}
				InputStream ins = getFileInputStream(mFileName);
				File temp = new File(fileCompletePath);
				// An existing target is not overwritten; it is only counted toward completion.
				if (!temp.exists()) {
					temp.createNewFile();
					FileOutputStream fos = new FileOutputStream(temp);
					try {
						byte[] b = new byte[1024];
						int len = -1;
						while ((len = ins.read(b)) != -1) {
							fos.write(b, 0, len);
						}
						fos.flush();
					} catch (IOException e) {
						// A partial file would be taken as copied on the next run.
						temp.delete();
						throw e;
					} finally {
						fos.close();
						ins.close();
					}

				
					synchronized (mLock) {
						mFinish++;
						// The count equals the total in only one task, so success is reported at
						// most once per run.
						if (mRecord == mFinish) {
							if (null != mOnCopyFinishListener) {
								mOnCopyFinishListener.onFinished(true, true);
							}
						}
					}
					return;
				}
				ins.close();

				synchronized (mLock) {
					mFinish++;
					if (mRecord == mFinish) {
						if (null != mOnCopyFinishListener) {
							mOnCopyFinishListener.onFinished(true, true);
						}
					}
				}

			} catch (Exception e) {
				// Each failing task reports on its own, so the listener can receive several
				// failure calls.
				if (null != mOnCopyFinishListener) {
					mOnCopyFinishListener.onFinished(false, true);
				}
				e.printStackTrace();
			}
		}
	}
}
