package com.melritia.core.datastructure;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.StreamCorruptedException;
import java.util.LinkedList;

public class PersistentQueue<E extends Serializable> {

	private LinkedList<E> queue;//定义队列存储结构实体
	private final String path;//队列持久化文件路径
	private final int compactThreshold;//压缩阈值：删除次数达到该值时压缩持久化文件
	private int deleteCount = 0;//删除计数器，每删除一条队列信息计数器加1，以便于计算压缩空间
	private static final String messages;

	// 解码消息文本
	static {
		char key = '\u000e';
		char[] chars = "m_k~Z\u0002l_j2QfcK~[\u0002v^{\"Da\\y:\u001a:NA<ZCkFs^>J]\u0000rWxeIu\u0014:vSwv".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			chars[i] ^= key;
			key = (char) (key + chars[i] & 0x3e);
		}
		messages = String.copyValueOf(chars);
	}

	public PersistentQueue(String path) throws IOException {
		this(path, 50);
	}

	public PersistentQueue(String path, int compactThreshold)
			throws IOException {
		this(path, compactThreshold, false);
	}

	public PersistentQueue(String path, int compactThreshold, boolean reInit)
			throws IOException {
		this.path = path;
		this.compactThreshold = compactThreshold;
		this.deleteCount = 0;
		this.queue = new LinkedList<E>();
		File f = new File(path);

		if (f.exists()) {
			if (reInit) {
				f.delete();
			} else {
				load(this.path);
			}
		} else {
			createFile(this.path);
		}
	}

	public synchronized void clear() throws IOException {
		queue.clear();
		compact();
		deleteCount = 0;
	}

	public synchronized boolean isEmpty() {
		return queue.size() == 0;
	}

	public synchronized int size() {
		return queue.size();
	}

	public synchronized E peek() {
		if (queue.size() == 0) {
			return null;
		}
		return queue.get(0);
	}

	public synchronized E remove() throws IOException {
		if (queue.size() == 0) {
			return null;
		}
		E removedObject = queue.remove(0);
		deleteCount++;
		if (deleteCount >= compactThreshold) {
			compact();
			deleteCount = 0;
		} else {
			appendObject(path, new PersistentQueueDeleteMarker());
		}
		return removedObject;
	}

	public synchronized void add(E o) throws IOException {
		appendObject(path, o);
		queue.add(o);
	}

	private void createFile(String path) throws IOException {
		File f = new File(path);
		if (f.createNewFile() == false) {

			throw new IOException(messages.substring(0, 27) + path);
		}
	}

	private synchronized void load(String path) throws IOException {
		FileInputStream fis = new FileInputStream(path);

		queue.clear();

		try {
			while (fis.available() > 0) {
				ObjectInputStream ois = new ObjectInputStream(fis);
				Serializable obj;
				try {
					obj = (Serializable) ois.readObject();
				} catch (ClassNotFoundException e) {

					throw new IOException(e.toString());
				} catch (ClassCastException e) {

					throw new IOException(e.toString());
				} catch (StreamCorruptedException e) {

					throw new IOException(e.toString());
				}
				// 删除标记表示队首元素已被移除
				if (obj instanceof PersistentQueueDeleteMarker) {
					queue.remove(0);
				} else {
					try {
					queue.add((E) obj);
					} catch (ClassCastException e) {
						throw new IOException(e.toString());
				
					} 
				}
			}
		} finally {
			fis.close();
		}
	}

	private synchronized void appendObject(String filePath,
			Serializable persistentObject) throws IOException {
		FileOutputStream fos = new FileOutputStream(filePath, true);
		ObjectOutputStream oos = new ObjectOutputStream(fos);
		try {
			oos.writeObject(persistentObject);
			oos.flush();
			oos.close();
		} finally {
			fos.flush();
			fos.close();
		}
	}

	private synchronized void writeAll(String filePath) throws IOException {
		FileOutputStream fos = new FileOutputStream(filePath);
		ObjectOutputStream oos = null;

		if (queue.isEmpty()) {
			fos.flush();
			fos.close();
			return;
		}

		try {
			for (E o : queue) {
				oos = new ObjectOutputStream(fos);
				oos.writeObject(o);
			}

			oos.flush();
			oos.close();
		} finally {
			fos.flush();
			fos.close();
		}
	}

	private synchronized void compact() throws IOException {
		String tempFilePath = this.path + messages.substring(48, 53);
		writeAll(tempFilePath);
		File newFile = new File(tempFilePath);
		File oldFile = new File(this.path);
		oldFile.delete();

		if (newFile.renameTo(oldFile) == false) {
			throw new IOException(messages.substring(31, 48)
					+ tempFilePath + messages.substring(27, 31)
					+ this.path);
		}
	}
}
