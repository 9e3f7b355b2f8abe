/*
 * Holds one row keyed by id and codigoProduto, with quantidadeInicial, quantidadeFinal,
 * percentualDesconto and valor_atacado as get/set properties. There is no constructor and nothing
 * is validated; each setter stores its argument unchanged, and no ordering between the two
 * quantity bounds is enforced here.
 */
package br.com.bravaro.duosigandroid.dto;

public class PrecoAtacadoDto {
	
	/**
	 * This field has no initializer, so it is null on a new instance while every other field
	 * starts at zero. Unboxing it before a setter runs throws NullPointerException.
	 */
	private Double  valor_atacado ;
	public Double getValor_atacado() {
		return valor_atacado;
	}
	public void setValor_atacado(Double valor_atacado) {
		this.valor_atacado = valor_atacado;
	}
	
	
	private Integer id = 0;
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	
	private Integer codigoProduto = 0;

	public Integer getCodigoProduto() {
		return codigoProduto;
	}
	public void setCodigoProduto(Integer codigoProduto) {
		this.codigoProduto = codigoProduto;
	}
	
	private Double quantidadeInicial = 0.0;

	public Double getQuantidadeInicial() {
		return quantidadeInicial;
	}
	public void setQuantidadeInicial(Double quantidadeInicial) {
		this.quantidadeInicial = quantidadeInicial;
	}
	
	private Double quantidadeFinal = 0.0;

	public Double getQuantidadeFinal() {
		return quantidadeFinal;
	}
	public void setQuantidadeFinal(Double quantidadeFinal) {
		this.quantidadeFinal = quantidadeFinal;
	}
	
	private Double percentualDesconto  = 0.0;
	public Double getPercentualDesconto() {
		return percentualDesconto;
	}
	public void setPercentualDesconto(Double percentualDesconto) {
		this.percentualDesconto = percentualDesconto;
	}
	
	
	
	

}
