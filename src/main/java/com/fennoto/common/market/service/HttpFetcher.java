/*
 * Downloads a URL with HTTP GET on a separate thread while the caller blocks for the result; fetch
 * returns the bytes as a one-char-per-byte string so callers can decode them again, as
 * MarketConfig.loadServers does with UTF-8.
 */
package com.fennoto.common.market.service;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * 用 HTTP GET 下载网页内容或文件
 */
public class HttpFetcher {

	/** 下载网页内容，按 ISO-8859-1 逐字节转成字符串（调用者再按原编码转换）；失败时返回空串 */
	public String fetch(String url) {
		try {
			// ISO-8859-1 maps each byte to exactly one char, so getBytes("ISO-8859-1") gives back
			// the original bytes.
			return new String(fetchBytes(url), "ISO-8859-1");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/** 下载文件的全部字节：请求在工作线程上做（主线程上不许联网），调用者等它做完 */
	public static byte[] fetchBytes(final String url) throws IOException {
		FutureTask<byte[]> task = new FutureTask<byte[]>(new Callable<byte[]>() {
			public byte[] call() throws IOException {
				return download(url);
			}
		});
		new Thread(task).start();
		try {
			// Blocks the calling thread until the download finishes or fails.
			return task.get();
		} catch (ExecutionException e) {
			// An IOException from download is rethrown as it is; any other cause is wrapped in
			// one.
			throw e.getCause() instanceof IOException ? (IOException) e.getCause() : new IOException(e.getCause());
		} catch (InterruptedException e) {
			throw new IOException(e);
		}
	}

	private static byte[] download(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		// Connecting and each read give up after 10 seconds.
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(10000);
		try {
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			in.close();
			return out.toByteArray();
		} finally {
			connection.disconnect();
		}
	}
}
