package br.com.bravaro.duosigandroid.utilitarios;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Blocking HTTP requests to the ERP server; callers run them off the main thread (AsyncTask).
 * Each call returns the response body as text ("" when there is none), whatever the status
 * code, and a connection failure throws IOException.
 */
public class SynchronousHttpConnection {

	public String get(String url) throws IOException {
		HttpURLConnection conexao = (HttpURLConnection) new URL(url).openConnection();
		return lerResposta(conexao);
	}

	/**
	 * Sends the body (JSON text) as UTF-8.
	 */
	public String post(String url, String body) throws IOException {
		HttpURLConnection conexao = (HttpURLConnection) new URL(url).openConnection();
		conexao.setRequestMethod("POST");
		conexao.setDoOutput(true);
		conexao.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
		OutputStream saida = conexao.getOutputStream();
		saida.write(body.getBytes("UTF-8"));
		saida.close();
		return lerResposta(conexao);
	}

	private String lerResposta(HttpURLConnection conexao) throws IOException {
		try {
			InputStream entrada = conexao.getResponseCode() < 400 ? conexao.getInputStream() : conexao.getErrorStream();
			ByteArrayOutputStream resposta = new ByteArrayOutputStream();
			if (entrada != null) {
				byte[] buffer = new byte[8192];
				int lidos;
				while ((lidos = entrada.read(buffer)) != -1) {
					resposta.write(buffer, 0, lidos);
				}
				entrada.close();
			}
			return resposta.toString("UTF-8");
		} finally {
			conexao.disconnect();
		}
	}
}
