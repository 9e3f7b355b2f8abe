/*
 * Plain data holder for one message, with getters and setters only and no logic. Number and text
 * fields start at 0 or the empty string, but the three Date fields start null.
 */
package br.com.bravaro.duosigandroid.dto;

import java.util.Date;

/**
 * Message sent to the seller, one row of the mensagem table.
 */
public class MensagemDto {

	private Integer id = 0;
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}

	/**
	 * numeroMensagem is a separate field from id; both start at 0 and neither is derived from the
	 * other.
	 */
	private Integer numeroMensagem = 0;
	public Integer getNumeroMensagem() {
		return numeroMensagem;
	}
	public void setNumeroMensagem(Integer numeroMensagem) {
		this.numeroMensagem = numeroMensagem;
	}

	/**
	 * data has no default, so a fresh instance returns null from getData, and code that formats it
	 * must handle that case.
	 */
	private Date data;
	public Date getData() {
		return data;
	}
	public void setData(Date data) {
		this.data = data;
	}

	/**
	 * dataAbertura and dataConfirmacaoLeitura have setters but no getters, so once set they cannot
	 * be read back through this class.
	 */
	private Date dataAbertura;
	public void setDataAbertura(Date dataAbertura) {
		this.dataAbertura = dataAbertura;
	}

	private Date dataConfirmacaoLeitura;
	public void setDataConfirmacaoLeitura(Date dataConfirmacaoLeitura) {
		this.dataConfirmacaoLeitura = dataConfirmacaoLeitura;
	}

	private String usuarioOrigem = "";
	public String getUsuarioOrigem() {
		return usuarioOrigem;
	}
	public void setUsuarioOrigem(String usuarioOrigem) {
		this.usuarioOrigem = usuarioOrigem;
	}

	private String descricaoMensagem = "";
	public String getDescricaoMensagem() {
		return descricaoMensagem;
	}
	public void setDescricaoMensagem(String descricaoMensagem) {
		this.descricaoMensagem = descricaoMensagem;
	}

	private String situacao = "";
	public String getSituacao() {
		return situacao;
	}
	public void setSituacao(String situacao) {
		this.situacao = situacao;
	}

	private String assunto = "";
	public String getAssunto() {
		return assunto;
	}
	public void setAssunto(String assunto) {
		this.assunto = assunto;
	}
}
