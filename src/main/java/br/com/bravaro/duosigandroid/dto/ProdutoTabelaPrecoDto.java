/*
 * Pairs a codigoTabelaPreco with a codigoProduto, carrying precoUnitario and
 * percentualDescontoPermitido as plain get/set properties. Every field starts at zero from its
 * initializer and there is no constructor. Setters store what they receive, null included.
 */
package br.com.bravaro.duosigandroid.dto;

public class ProdutoTabelaPrecoDto {
	private Integer id = 0;
	
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	private Integer codigoTabelaPreco = 0;
	public Integer getCodigoTabelaPreco() {
		return codigoTabelaPreco;
	}
	public void setCodigoTabelaPreco(Integer codigoTabelaPreco) {
		this.codigoTabelaPreco = codigoTabelaPreco;
	}
	private Integer codigoProduto= 0;
	public Integer getCodigoProduto() {
		return codigoProduto;
	}
	public void setCodigoProduto(Integer codigoProduto) {
		this.codigoProduto = codigoProduto;
	}
	/**
	 * The price is a boxed Double, so if null is set here, a caller that unboxes it gets
	 * NullPointerException.
	 */
	private Double precoUnitario = 0.0;
	public Double getPrecoUnitario() {
		return precoUnitario;
	}
	public void setPrecoUnitario(Double precoUnitario) {
		this.precoUnitario = precoUnitario;
	}
	private Double percentualDescontoPermitido = 0.0;
	public Double getPercentualDescontoPermitido() {
		return percentualDescontoPermitido;
	}
	public void setPercentualDescontoPermitido(Double percentualDescontoPermitido) {
		this.percentualDescontoPermitido = percentualDescontoPermitido;
	}
	

}
