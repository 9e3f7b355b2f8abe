/*
 * Plain data holder for the seller configuration: each field has a getter that returns it as
 * stored and a setter that replaces it, with no validation or conversion. Nearly everything is
 * text, including porta, tls, ssl and percentualAcrescimo; only id and quantidadeDiasValidade are
 * Integer. Defaults are 0 or the empty string.
 */
package br.com.bravaro.duosigandroid.dto;

/**
 * Seller configuration, the single row of the vendedor table. Every field starts non-null,
 * because obterVendedorConfiguracao returns a fresh instance when the table is empty.
 */
public class VendedorDto {

	private Integer id = 0;
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}

	/**
	 * codigoVendedor and codigoVendedores are separate text fields; nothing here keeps them equal
	 * or splits one into several codes.
	 */
	private String codigoVendedor = "";
	public String getCodigoVendedor() {
		return codigoVendedor;
	}
	public void setCodigoVendedor(String codigoVendedor) {
		this.codigoVendedor = codigoVendedor;
	}

	private String codigoVendedores = "";
	public String getCodigoVendedores() {
		return codigoVendedores;
	}
	public void setCodigoVendedores(String codigoVendedores) {
		this.codigoVendedores = codigoVendedores;
	}

	private String urlConexao = "";
	public String getUrlConexao() {
		return urlConexao;
	}
	public void setUrlConexao(String urlConexao) {
		this.urlConexao = urlConexao;
	}

	private String usuario = "";
	public String getUsuario() {
		return usuario;
	}
	public void setUsuario(String usuario) {
		this.usuario = usuario;
	}

	private String senha = "";
	public String getSenha() {
		return senha;
	}
	public void setSenha(String senha) {
		this.senha = senha;
	}

	private String bancoDados = "";
	public String getBancoDados() {
		return bancoDados;
	}
	public void setBancoDados(String bancoDados) {
		this.bancoDados = bancoDados;
	}

	/**
	 * The Integer field quantidadeDiasValidade and the text field qtdade_dias_validade are
	 * independent: setting either leaves the other as it was, so one can hold 30 while the other
	 * is still empty.
	 */
	private Integer quantidadeDiasValidade = 0;
	public Integer getQuantidadeDiasValidade() {
		return quantidadeDiasValidade;
	}
	public void setQuantidadeDiasValidade(Integer quantidadeDiasValidade) {
		this.quantidadeDiasValidade = quantidadeDiasValidade;
	}

	private String qtdade_dias_validade = "";
	public String getQtdade_dias_validade() {
		return qtdade_dias_validade;
	}
	public void setQtdade_dias_validade(String qtdade_dias_validade) {
		this.qtdade_dias_validade = qtdade_dias_validade;
	}

	/**
	 * dataUltimaAtualizacao is text, not a Date, so it carries whatever format the writer used and
	 * compares as a string.
	 */
	private String dataUltimaAtualizacao = "";
	public String getDataUltimaAtualizacao() {
		return dataUltimaAtualizacao;
	}
	public void setDataUltimaAtualizacao(String dataUltimaAtualizacao) {
		this.dataUltimaAtualizacao = dataUltimaAtualizacao;
	}

	/**
	 * The mail fields are kept apart from the connection fields above. porta is text, so a value
	 * such as "3465" must be parsed before it is used as a number.
	 */
	private String destinatarioEmail = "";
	public String getDestinatarioEmail() {
		return destinatarioEmail;
	}
	public void setDestinatarioEmail(String destinatarioEmail) {
		this.destinatarioEmail = destinatarioEmail;
	}

	private String emailMobile = "";
	public String getEmailMobile() {
		return emailMobile;
	}
	public void setEmailMobile(String emailMobile) {
		this.emailMobile = emailMobile;
	}

	private String senhaEmail = "";
	public String getSenhaEmail() {
		return senhaEmail;
	}
	public void setSenhaEmail(String senhaEmail) {
		this.senhaEmail = senhaEmail;
	}

	private String usuarioEmail = "";
	public String getUsuarioEmail() {
		return usuarioEmail;
	}
	public void setUsuarioEmail(String usuarioEmail) {
		this.usuarioEmail = usuarioEmail;
	}

	private String smtp = "";
	public String getSmtp() {
		return smtp;
	}
	public void setSmtp(String smtp) {
		this.smtp = smtp;
	}

	private String porta = "";
	public String getPorta() {
		return porta;
	}
	public void setPorta(String porta) {
		this.porta = porta;
	}

	/**
	 * tls and ssl are text, not booleans, so readers compare strings; a fresh instance has both
	 * empty.
	 */
	private String tls = "";
	public String getTls() {
		return tls;
	}
	public void setTls(String tls) {
		this.tls = tls;
	}

	private String ssl = "";
	public String getSsl() {
		return ssl;
	}
	public void setSsl(String ssl) {
		this.ssl = ssl;
	}

	private String ipLocal = "";
	public String getIpLocal() {
		return ipLocal;
	}
	public void setIpLocal(String ipLocal) {
		this.ipLocal = ipLocal;
	}

	private String ipRemoto = "";
	public String getIpRemoto() {
		return ipRemoto;
	}
	public void setIpRemoto(String ipRemoto) {
		this.ipRemoto = ipRemoto;
	}

	/**
	 * nomeLoja and nomeFantasia are separate names; neither one is filled from the other.
	 */
	private String nomeLoja = "";
	public String getNomeLoja() {
		return nomeLoja;
	}
	public void setNomeLoja(String nomeLoja) {
		this.nomeLoja = nomeLoja;
	}

	private String nomeFantasia = "";
	public String getNomeFantasia() {
		return nomeFantasia;
	}
	public void setNomeFantasia(String nomeFantasia) {
		this.nomeFantasia = nomeFantasia;
	}

	private String cnpj = "";
	public String getCnpj() {
		return cnpj;
	}
	public void setCnpj(String cnpj) {
		this.cnpj = cnpj;
	}

	private String inscricaoEstadual = "";
	public String getInscricaoEstadual() {
		return inscricaoEstadual;
	}
	public void setInscricaoEstadual(String inscricaoEstadual) {
		this.inscricaoEstadual = inscricaoEstadual;
	}

	private String bairro = "";
	public String getBairro() {
		return bairro;
	}
	public void setBairro(String bairro) {
		this.bairro = bairro;
	}

	private String municipio = "";
	public String getMunicipio() {
		return municipio;
	}
	public void setMunicipio(String municipio) {
		this.municipio = municipio;
	}

	private String cep = "";
	public String getCep() {
		return cep;
	}
	public void setCep(String cep) {
		this.cep = cep;
	}

	private String telefone = "";
	public String getTelefone() {
		return telefone;
	}
	public void setTelefone(String telefone) {
		this.telefone = telefone;
	}

	private String endereco = "";
	public String getEndereco() {
		return endereco;
	}
	public void setEndereco(String endereco) {
		this.endereco = endereco;
	}

	private String numero = "";
	public String getNumero() {
		return numero;
	}
	public void setNumero(String numero) {
		this.numero = numero;
	}

	/**
	 * percentualAcrescimo is text, so arithmetic needs a parse, and the empty default fails it:
	 * Double.parseDouble("") throws NumberFormatException.
	 */
	private String percentualAcrescimo = "";
	public String getPercentualAcrescimo() {
		return percentualAcrescimo;
	}
	public void setPercentualAcrescimo(String percentualAcrescimo) {
		this.percentualAcrescimo = percentualAcrescimo;
	}
}
