package com.melritia.core.logger;

import java.io.File;
import java.io.IOException;
import java.io.InterruptedIOException;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.RollingFileAppender;
import org.apache.log4j.helpers.CountingQuietWriter;
import org.apache.log4j.helpers.LogLog;
import org.apache.log4j.spi.LoggingEvent;

public class RiilRollingFileAppender extends RollingFileAppender {

	private long	nextRollover	= 0;

	private static String texts;

	// 解码字符串表
	static {
		String encoded = "&\u0016p]p{_7&EiDx FgOb_z,CGr|iDq\u0010\f,XRgc\u00032QuXL,Js[vcN \u001ch\u007f\u001e]O~G_pk\u0012tQLi\n\ngWnLqSyI@iFr_f+`k^rc\\G&Ibo\\\u0000cMejF\u001b";
		char key = '\n';
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			chars[i] ^= key;
			key = (char) (key + chars[i] & 0x3e);
		}
		texts = String.copyValueOf(chars);
	}

	@Override
	public void rollOver() {

		if (qw != null) {
			long size = ((CountingQuietWriter) qw).getCount();
			LogLog.debug(texts.substring(82, 101) + size);
			// if operation fails, do not roll again until
			// maxFileSize more bytes are written
			nextRollover = size + maxFileSize;
		}

		StringBuilder msg = new StringBuilder();
		msg.append(texts.substring(67, 82)).append(maxBackupIndex);
		LogLog.debug(msg.toString());
		boolean renameSucceeded = true;
		// If maxBackups <= 0, then there is no file renaming to be done.
		if (maxBackupIndex > 0) {
			// Delete the oldest file.
			File file = new File(fileName + '.' + maxBackupIndex);
			if (file.exists()) {
				renameSucceeded = file.delete();
			}

			// Map {(maxBackupIndex - 1), ..., 2, 1} to {maxBackupIndex, ..., 3, 2}
			for (int i = maxBackupIndex - 1; i >= 1 && renameSucceeded; i--) {
				file = new File(fileName + texts.substring(20, 21) + i);
				if (file.exists()) {
					File target = new File(fileName + '.' + (i + 1));
					LogLog.debug(texts.substring(53, 67) + file + texts.substring(49, 53) + target);

					try {
						FileUtils.copyFile(file, target);
						renameSucceeded = true;
					} catch (IOException e) {
						renameSucceeded = false;
					}
				}
			}

			if (renameSucceeded) {
				// Copy fileName to fileName.1
				File target = new File(fileName + texts.substring(20, 21) + 1);
				
				this.closeFile();
				file = new File(fileName);
				
				LogLog.debug(texts.substring(53, 67) + file + texts.substring(49, 53) + target);

				try {
					FileUtils.copyFile(file, target);
					renameSucceeded = true;
				} catch (IOException e) {
					renameSucceeded = false;
				}

				if (!renameSucceeded) {
					try {
						this.setFile(fileName, true, bufferedIO, bufferSize);
					} catch (IOException e) {
						if (e instanceof InterruptedIOException) {
							Thread.currentThread().interrupt();
						}
						LogLog.error(
								texts.substring(21, 29) + fileName + texts.substring(29, 49), e);
					}
				}
			}
		}

		if (renameSucceeded) {
			try {
				// This will also close the file. This is OK since multiple
				// close operations are safe.
				this.setFile(fileName, false, bufferedIO, bufferSize);
				nextRollover = 0;
			} catch (IOException e) {
				if (e instanceof InterruptedIOException) {
					Thread.currentThread().interrupt();
				}
				LogLog.error(
						texts.substring(21, 29) + fileName + texts.substring(0, 21), e);
			}
		}
	}

	@Override
	protected void subAppend(LoggingEvent event) {
		super.subAppend(event);

		if (fileName != null && qw != null) {
			long size = ((CountingQuietWriter) qw).getCount();
			if (size < maxFileSize || size < nextRollover) {
				return;
			}
			rollOver();
		}
	}
}
