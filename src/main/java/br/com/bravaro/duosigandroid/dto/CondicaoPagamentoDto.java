/*
 * Holds one payment condition as plain get/set properties: id, codigoCondicaoPagamento, a
 * description, percentualAcrescimo, percentualDesconto, two day counts and a statusAtivo string.
 * Nothing is computed or validated, and every setter stores its argument as given, null included.
 */
package br.com.bravaro.duosigandroid.dto;

public class CondicaoPagamentoDto {
	/**
	 * This field has no initializer and the constructor does not set it, so it is null until
	 * setStatusAtivo is called. Every other field starts at zero or an empty string.
	 */
	private String statusAtivo;
	
	// CONSTRUTOR PADRÃO
	public CondicaoPagamentoDto() {
		// Field initializers have already run before this body, so these calls store the same zero
		// and empty values a second time. statusAtivo is not among them.
		setId(0);
		setCodigoCondicaoPagamento(0);
		setDescricaoCondicaoPagamento("");
		setPercentualAcrescimo(0.0);
		setPercentualDesconto(0.0);
		setMaiorQuantidadeDias(0.0);
		setQuantidadeDiasPrazoMedio(0.0);
	}
	
	
	public String getStatusAtivo() {
		return statusAtivo;
	}
	public void setStatusAtivo(String statusAtivo) {
		this.statusAtivo = statusAtivo;
	}
	private Double quantidadeDiasPrazoMedio = 0.0;
	public Double getQuantidadeDiasPrazoMedio() {
		return quantidadeDiasPrazoMedio;
	}
	public void setQuantidadeDiasPrazoMedio(Double quantidadeDiasPrazoMedio ) {
		this.quantidadeDiasPrazoMedio = quantidadeDiasPrazoMedio;
	}
	
	private Double  maiorQuantidadeDias  = 0.0;
	public Double getMaiorQuantidadeDias() {
		return maiorQuantidadeDias;
	}
	public void setMaiorQuantidadeDias(Double maiorQuantidadeDias) {
		this.maiorQuantidadeDias = maiorQuantidadeDias;
	}
	private Integer id = 0;
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}

	private Integer codigoCondicaoPagamento = 0; 
	public Integer getCodigoCondicaoPagamento() {
		return codigoCondicaoPagamento;
	}
	public void setCodigoCondicaoPagamento(Integer codigoCondicaoPagamento) {
		this.codigoCondicaoPagamento = codigoCondicaoPagamento;
	}
	private String descricaoCondicaoPagamento = "";
	public String getDescricaoCondicaoPagamento() {
		return descricaoCondicaoPagamento;
	}
	public void setDescricaoCondicaoPagamento(String descricaoCondicaoPagamento) {
		this.descricaoCondicaoPagamento = descricaoCondicaoPagamento;
	}
	private Double percentualDesconto = 0.0;
	public Double getPercentualDesconto() {
		return percentualDesconto;
	}
	public void setPercentualDesconto(Double percentualDesconto) {
		this.percentualDesconto = percentualDesconto;
	}

	private Double percentualAcrescimo = 0.0;

	public Double getPercentualAcrescimo() {
		return percentualAcrescimo;
	}
	
	public void setPercentualAcrescimo(Double percentualAcrescimo) {
		this.percentualAcrescimo = percentualAcrescimo;
	}
	
	
	
}
