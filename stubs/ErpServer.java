/*
 * Substituto do servidor ERP da empresa (o "WebServerAndroid" que o app chama), para execucoes e testes.
 * Nao e o servidor real: e um servidor HTTP pequeno em 127.0.0.1, escrito a partir do que o app envia e le
 * (ObterDadosActivity e EnviarDadosActivity). Dados vindos de stubs/erp-dados.json; pedidos e trocas
 * recebidos ficam so em memoria.
 *
 * Uso (da raiz do repositorio; stubs/iniciar.sh faz isso):
 *   java -cp gson-2.11.0.jar stubs/ErpServer.java [porta=8091] [arquivo=stubs/erp-dados.json]
 *
 * Atende pelo ultimo segmento do caminho, entao http://127.0.0.1:8091/cgi-bin/WebServerAndroid.exe/obterCliente?...
 * funciona. GET /recebidos?numeroPedido=X (so para os testes) responde o pedido e as trocas recebidos com
 * esse numero (e quantas vezes a troca chegou), ou "" se nada chegou.
 */

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class ErpServer {

	static final String ERRO_ACESSO = "Acesso negado: ERRO usuario ou senha invalidos";

	static JsonObject dados;
	// pedidos recebidos por numeroPedido (um novo envio substitui) e trocas por numeroPedido, com
	// quantas vezes a troca de cada numeroPedido chegou
	static final Map<String, JsonObject> pedidos = new LinkedHashMap<>();
	static final Map<String, JsonArray> trocas = new LinkedHashMap<>();
	static final Map<String, Integer> enviosTroca = new HashMap<>();

	public static void main(String[] args) throws Exception {
		int porta = args.length > 0 ? Integer.parseInt(args[0]) : 8091;
		Path arquivo = Path.of(args.length > 1 ? args[1] : "stubs/erp-dados.json");
		dados = JsonParser.parseString(Files.readString(arquivo)).getAsJsonObject();

		HttpServer servidor = HttpServer.create(
				new InetSocketAddress(InetAddress.getLoopbackAddress(), porta), 0);
		servidor.createContext("/", ErpServer::atender);
		servidor.setExecutor(Executors.newCachedThreadPool());
		servidor.start();
		System.out.println("ERP substituto em http://127.0.0.1:" + porta + " com " + arquivo);
	}

	static void atender(HttpExchange troca) throws IOException {
		String resposta;
		int status = 200;
		try {
			String[] partes = troca.getRequestURI().getRawPath().split("/");
			String servico = partes.length > 0 ? partes[partes.length - 1] : "";
			Map<String, String> p = parametros(troca.getRequestURI().getRawQuery());
			String corpo = texto(troca.getRequestBody().readAllBytes());
			System.out.println(troca.getRequestMethod() + " " + servico + " " + p.keySet()
					+ (corpo.isEmpty() ? "" : " corpo " + corpo.length() + " bytes"));
			switch (servico) {
			case "obterCliente":
				resposta = vendedor(p) == null ? ERRO_ACESSO : obterCliente(p);
				break;
			case "obterProduto":
				resposta = vendedor(p) == null ? ERRO_ACESSO : registrosDesde("produtos", p).toString();
				break;
			case "obterImagemProduto":
				resposta = vendedor(p) == null ? ERRO_ACESSO : obterImagemProduto(p);
				break;
			case "obterTabelaPreco":
				resposta = vendedor(p) == null ? ERRO_ACESSO : registrosDesde("tabelas_preco", p).toString();
				break;
			case "obterCondicaoPagamento":
				resposta = vendedor(p) == null ? ERRO_ACESSO : registrosDesde("condicoes_pagamento", p).toString();
				break;
			case "obterPrecoProdutoAtacado":
				resposta = vendedor(p) == null ? ERRO_ACESSO : obterPrecoProdutoAtacado(p);
				break;
			case "obterFinanceiro":
				resposta = vendedor(p) == null ? ERRO_ACESSO : obterFinanceiro(p);
				break;
			case "obterVendedor":
				JsonObject v = vendedor(p);
				JsonArray lista = new JsonArray();
				if (v != null) {
					lista.add(v.getAsJsonObject("registro"));
				}
				resposta = v == null ? ERRO_ACESSO : lista.toString();
				break;
			case "obterConfirmacaoPedido":
				synchronized (pedidos) {
					resposta = pedidos.containsKey(p.getOrDefault("numero_pedido", "")) ? "ok" : "not ok";
				}
				break;
			case "postarPedido":
				resposta = postarPedido(p, corpo);
				break;
			case "receberTrocaVolce":
				resposta = receberTroca(corpo, true);
				break;
			case "receberTrocaJson":
				resposta = receberTroca(corpo, false);
				break;
			case "recebidos":
				resposta = recebidos(p.getOrDefault("numeroPedido", ""));
				break;
			default:
				status = 404;
				resposta = "Servico desconhecido: ERRO " + servico;
			}
		} catch (Exception e) {
			e.printStackTrace();
			// so o nome da classe: a resposta de erro nao pode conter "ok", que o app le como sucesso
			resposta = "Falha no servidor: ERRO " + e.getClass().getSimpleName();
		}
		byte[] bytes = resposta.getBytes(StandardCharsets.UTF_8);
		troca.getResponseHeaders().set("Content-Type",
				(resposta.startsWith("[") || resposta.startsWith("{") ? "application/json" : "text/plain")
						+ "; charset=UTF-8");
		troca.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream saida = troca.getResponseBody()) {
			saida.write(bytes);
		}
	}

	// ---------------------------------------------------------------- importacao

	static String obterCliente(Map<String, String> p) {
		List<String> codigos = codigosVendedores(p);
		JsonArray resposta = new JsonArray();
		for (JsonElement e : registrosDesde("clientes", p)) {
			JsonObject cliente = e.getAsJsonObject();
			if (codigos.contains("*") || codigos.contains(cliente.get("codigo_vendedor").getAsString())) {
				// atraso e saldo saem dos titulos do cliente
				int codigo = cliente.get("codigo_cliente").getAsInt();
				boolean atrasado = false;
				BigDecimal saldo = cliente.get("valor_limite").getAsBigDecimal();
				for (JsonElement t : dados.getAsJsonArray("financeiro")) {
					JsonObject titulo = t.getAsJsonObject();
					if (titulo.get("codigo_cliente").getAsInt() == codigo) {
						saldo = saldo.subtract(titulo.get("valor_documento").getAsBigDecimal());
						atrasado |= LocalDate.parse(titulo.get("data_vencimento").getAsString(),
								DateTimeFormatter.ofPattern("dd/MM/yyyy")).isBefore(LocalDate.now());
					}
				}
				cliente.addProperty("possui_duplicatas_atrasadas", String.valueOf(atrasado));
				cliente.addProperty("valor_saldo_credito", saldo.setScale(2, RoundingMode.HALF_UP).toPlainString());
				resposta.add(cliente);
			}
		}
		return resposta.toString();
	}

	// uma imagem por pedido: a primeira com numerador_imagem maior que o informado
	static String obterImagemProduto(Map<String, String> p) {
		JsonArray imagens = registrosDesde("imagens", "numerador_imagem", 0);
		long ultimo = numero(p.get("numero_ultima_atualizacao"));
		for (int i = 0; i < imagens.size(); i++) {
			JsonObject imagem = imagens.get(i).getAsJsonObject();
			if (imagem.get("numerador_imagem").getAsLong() > ultimo) {
				imagem.addProperty("proximo_numerador_imagem", i + 1 < imagens.size()
						? imagens.get(i + 1).getAsJsonObject().get("numerador_imagem").getAsString() : "");
				JsonArray resposta = new JsonArray();
				resposta.add(imagem);
				return resposta.toString();
			}
		}
		return "";
	}

	static String obterPrecoProdutoAtacado(Map<String, String> p) {
		JsonArray resposta = registrosDesde("precos_atacado", p);
		for (JsonElement e : resposta) {
			JsonObject preco = e.getAsJsonObject();
			BigDecimal valor = BigDecimal.ZERO;
			for (JsonElement pr : dados.getAsJsonArray("produtos")) {
				if (pr.getAsJsonObject().get("codigo_produto").getAsInt() == preco.get("codigo_produto").getAsInt()) {
					valor = pr.getAsJsonObject().get("valor_venda").getAsBigDecimal();
				}
			}
			BigDecimal fator = BigDecimal.ONE.subtract(
					preco.get("percentual_desconto").getAsBigDecimal().movePointLeft(2));
			preco.addProperty("valor_atacado", valor.multiply(fator).setScale(2, RoundingMode.HALF_UP));
		}
		return resposta.toString();
	}

	// titulos dos clientes dos vendedores pedidos
	static String obterFinanceiro(Map<String, String> p) {
		List<String> codigos = codigosVendedores(p);
		JsonArray resposta = new JsonArray();
		for (JsonElement e : registrosDesde("financeiro", p)) {
			int cliente = e.getAsJsonObject().get("codigo_cliente").getAsInt();
			for (JsonElement c : dados.getAsJsonArray("clientes")) {
				JsonObject cl = c.getAsJsonObject();
				if (cl.get("codigo_cliente").getAsInt() == cliente && (codigos.contains("*")
						|| codigos.contains(cl.get("codigo_vendedor").getAsString()))) {
					resposta.add(e);
				}
			}
		}
		return resposta.toString();
	}

	// ---------------------------------------------------------------- envio

	static String postarPedido(Map<String, String> p, String corpo) {
		JsonArray lista = arrayJson(corpo);
		if (lista == null || lista.isEmpty()) {
			return "Pedido vazio ou invalido: ERRO nada gravado";
		}
		List<JsonObject> recebidos = new ArrayList<>();
		for (JsonElement e : lista) {
			JsonObject pedido = e.getAsJsonObject().deepCopy();
			if (vendedor(texto(pedido, "usuario"), texto(pedido, "senha")) == null) {
				return ERRO_ACESSO;
			}
			String numero = texto(pedido, "numeroPedido");
			if (numero.isEmpty()) {
				numero = p.getOrDefault("numeroPedido", "");
			}
			if (numero.isEmpty()) {
				return "Pedido sem numero: ERRO nada gravado";
			}
			pedido.addProperty("numeroPedido", numero);
			pedido.add("listaProdutos", produtos(pedido));
			recebidos.add(pedido);
		}
		synchronized (pedidos) {
			for (JsonObject pedido : recebidos) {
				pedidos.put(pedido.get("numeroPedido").getAsString(), pedido);
			}
		}
		return "ok";
	}

	// Volce: um objeto por troca, itens em listaProdutos; Json: um objeto por item. Cada numeroPedido
	// do lote substitui o que havia (o app reenvia a troca de um pedido que nao foi aceito).
	static String receberTroca(String corpo, boolean volce) {
		JsonArray lista = arrayJson(corpo);
		if (lista == null || lista.isEmpty()) {
			return "Troca vazia ou invalida: ERRO nada gravado";
		}
		Map<String, JsonArray> lote = new LinkedHashMap<>();
		for (JsonElement e : lista) {
			JsonObject registro = e.getAsJsonObject().deepCopy();
			if (vendedor(texto(registro, "usuario"), texto(registro, "senha")) == null) {
				return ERRO_ACESSO;
			}
			if (volce) {
				registro.add("listaProdutos", produtos(registro));
			}
			lote.computeIfAbsent(texto(registro, "numeroPedido"), k -> new JsonArray()).add(registro);
		}
		synchronized (pedidos) {
			trocas.putAll(lote);
			lote.keySet().forEach(numero -> enviosTroca.merge(numero, 1, Integer::sum));
		}
		return volce ? "Orcamento Gravado" : "Troca gravada";
	}

	// para os testes: o que chegou com esse numero de pedido (a troca Volce chega com "Trc" no fim)
	static String recebidos(String numero) {
		JsonObject resposta = new JsonObject();
		synchronized (pedidos) {
			if (pedidos.containsKey(numero)) {
				resposta.add("pedido", pedidos.get(numero));
			}
			JsonArray t = new JsonArray();
			int envios = 0;
			for (String chave : new String[] { numero, numero + "Trc" }) {
				if (trocas.containsKey(chave)) {
					t.addAll(trocas.get(chave));
					envios += enviosTroca.get(chave);
				}
			}
			if (!t.isEmpty()) {
				resposta.add("trocas", t);
				resposta.addProperty("enviosTroca", envios);
			}
		}
		return resposta.size() == 0 ? "" : resposta.toString();
	}

	// os elementos de listaProdutos chegam como textos JSON
	static JsonArray produtos(JsonObject registro) {
		JsonArray itens = new JsonArray();
		if (registro.has("listaProdutos") && registro.get("listaProdutos").isJsonArray()) {
			for (JsonElement item : registro.getAsJsonArray("listaProdutos")) {
				itens.add(item.isJsonPrimitive() ? JsonParser.parseString(item.getAsString()) : item);
			}
		}
		return itens;
	}

	// ---------------------------------------------------------------- apoio

	// registros da secao com numerador maior que numero_ultima_atualizacao, em ordem crescente
	static JsonArray registrosDesde(String secao, Map<String, String> p) {
		return registrosDesde(secao, "numerador", numero(p.get("numero_ultima_atualizacao")));
	}

	static JsonArray registrosDesde(String secao, String chave, long ultimo) {
		List<JsonObject> lista = new ArrayList<>();
		for (JsonElement e : dados.getAsJsonArray(secao)) {
			if (e.getAsJsonObject().get(chave).getAsLong() > ultimo) {
				lista.add(e.getAsJsonObject().deepCopy());
			}
		}
		lista.sort(Comparator.comparingLong(o -> o.get(chave).getAsLong()));
		JsonArray resposta = new JsonArray();
		lista.forEach(resposta::add);
		return resposta;
	}

	static JsonObject vendedor(Map<String, String> p) {
		return vendedor(p.getOrDefault("usuario", ""), p.getOrDefault("senha", ""));
	}

	// o app envia o MD5 da senha em hexadecimal maiusculo
	static JsonObject vendedor(String usuario, String senhaMd5) {
		for (JsonElement e : dados.getAsJsonArray("vendedores")) {
			JsonObject v = e.getAsJsonObject();
			if (v.get("usuario").getAsString().equals(usuario.trim())
					&& md5(v.get("senha").getAsString()).equalsIgnoreCase(senhaMd5.trim())) {
				return v;
			}
		}
		return null;
	}

	// o parametro vendedor e a lista livre de codigos da configuracao ("1", "1,2", "1; 2"...); "*" = todos
	static List<String> codigosVendedores(Map<String, String> p) {
		return Arrays.asList(p.getOrDefault("vendedor", "").trim().split("[^0-9A-Za-z*]+"));
	}

	static String md5(String s) {
		try {
			byte[] h = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			for (byte b : h) {
				hex.append(String.format("%02X", b));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static long numero(String s) {
		try {
			return Long.parseLong(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	static String texto(JsonObject o, String chave) {
		return o.has(chave) && !o.get(chave).isJsonNull() ? o.get(chave).getAsString() : "";
	}

	static JsonArray arrayJson(String corpo) {
		try {
			JsonElement e = JsonParser.parseString(corpo);
			return e.isJsonArray() ? e.getAsJsonArray() : null;
		} catch (Exception e) {
			return null;
		}
	}

	// corpo em UTF-8; se nao for, Latin-1
	static String texto(byte[] bytes) {
		try {
			return StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(bytes)).toString();
		} catch (CharacterCodingException e) {
			return new String(bytes, StandardCharsets.ISO_8859_1);
		}
	}

	static Map<String, String> parametros(String consulta) {
		Map<String, String> p = new HashMap<>();
		if (consulta != null) {
			for (String par : consulta.split("&")) {
				int i = par.indexOf('=');
				String nome = i < 0 ? par : par.substring(0, i);
				String valor = i < 0 ? "" : par.substring(i + 1);
				try {
					valor = URLDecoder.decode(valor, StandardCharsets.UTF_8);
				} catch (IllegalArgumentException e) {
					// valor cru, como o app o mandou
				}
				p.put(nome, valor);
			}
		}
		return p;
	}
}
