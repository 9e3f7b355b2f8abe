/*
 * Describes one price table as get/set properties: id, codigoTabelaPreco, descricaoTabelaPreco,
 * percentualDesconto and percentualAcrescimo. Fields start at zero or an empty string through
 * their initializers, with no constructor. Nothing is computed or range-checked, so each
 * percentage is held exactly as set.
 */
package br.com.bravaro.duosigandroid.dto;

public class TabelaPrecoDto {
	private Integer id = 0;
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	private Integer codigoTabelaPreco= 0;
	public Integer getCodigoTabelaPreco() {
		return codigoTabelaPreco;
	}
	public void setCodigoTabelaPreco(Integer codigoTabelaPreco) {
		this.codigoTabelaPreco = codigoTabelaPreco;
	}
	
	private String descricaoTabelaPreco= "";
	public String getDescricaoTabelaPreco() {
		return descricaoTabelaPreco;
	}
	public void setDescricaoTabelaPreco(String descricaoTabelaPreco) {
		this.descricaoTabelaPreco = descricaoTabelaPreco;
	}
	
	
	
	private Double percentualDesconto= 0.0;

	public Double getPercentualDesconto() {
		return percentualDesconto;
	}
	public void setPercentualDesconto(Double percentualDesconto) {
		this.percentualDesconto = percentualDesconto;
	}
	
	
	private Double percentualAcrescimo= 0.0;
	public Double getPercentualAcrescimo() {
		return percentualAcrescimo;
	}
	public void setPercentualAcrescimo(Double percentualAcrescimo) {
		this.percentualAcrescimo = percentualAcrescimo;
	}
	
	
}
