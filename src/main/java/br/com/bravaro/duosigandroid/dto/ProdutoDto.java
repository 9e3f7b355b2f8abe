/*
 * Holds one product as get/set properties: codes, descricaoProduto, marca, unidade, prices,
 * estoque, multiploVenda, percentages, and two date values kept as plain strings with no parsing.
 * The constructor fills only the promotion fields and imagemProduto. The rest come from field
 * initializers, except statusAtivo and unidade, which stay null. toString joins the code and the
 * description.
 */
package br.com.bravaro.duosigandroid.dto;

public class ProdutoDto {
	
	private String  dataTerminoPromocao;
	private Double precoPromocao;
	
	private String statusAtivo;
	
	/**
	 * Sets imagemProduto to "N" so a new product carries that value until setImagemProduto changes
	 * it. dataTerminoPromocao starts as "" and precoPromocao as 0.00 rather than null.
	 */
	public ProdutoDto() {
		setDataTerminoPromocao("");
		setPrecoPromocao(0.00);
		this.setImagemProduto("N");
	}

	public String getStatusAtivo() {
		return statusAtivo;
	}

	public void setStatusAtivo(String statusAtivo) {
		this.statusAtivo = statusAtivo;
	}
	
	private String imagemProduto;

	public String getImagemProduto() {
		return imagemProduto;
	}

	public void setImagemProduto(String imagemProduto) {
		this.imagemProduto = imagemProduto;
	}
	
	
	private Integer codigoProduto = 0;
	public Integer getCodigoProduto() {
		return codigoProduto;
	}
	public void setCodigoProduto(Integer codigoProduto) {
		this.codigoProduto = codigoProduto;
	}
	private Integer id = 0;
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	
	private String descricaoProduto = "";
	public String getDescricaoProduto() {
		return descricaoProduto;
	}
	public void setDescricaoProduto(String descricaoProduto) {
		this.descricaoProduto = descricaoProduto;
	}
	
	

	private String marca = "";
	public String getMarca() {
		return marca;
	}
	public void setMarca(String marca) {
		this.marca = marca;
	}
	
	private Double percentualDescontoPermitido = 0.0;
	public Double getPercentualDescontoPermitido() {
		return percentualDescontoPermitido;
	}
	public void setPercentualDescontoPermitido(Double percentualDescontoPermitido) {
		this.percentualDescontoPermitido = percentualDescontoPermitido;
	}

	private Double precoUnitario = 0.0;
	public Double getPrecoUnitario() {
		return precoUnitario;
	}
	/**
	 * The parameter is named valorUnitario but is stored in precoUnitario, the field that
	 * getPrecoUnitario returns.
	 */
	public void setPrecoUnitario(Double valorUnitario) {
		this.precoUnitario = valorUnitario ;
	}

	private Double estoque = 0.0;
	public Double getEstoque() {
		return estoque;
	}
	public void setEstoque(Double estoque) {
		this.estoque= estoque;
	}
	
	private Double multiploVenda = 0.0;
	public Double getMultiploVenda() {
		return multiploVenda;
	}
	
	public void setMultiploVenda(Double multiploVenda) {
		this.multiploVenda = multiploVenda;
	}
	
	private Double percentualComissao = 0.0;
	public Double getPercentualComissao() {
		return percentualComissao;
	}
	public void setPercentualComissao(Double percentualComissao) {
		this.percentualComissao = percentualComissao;
	}
	
	private String dataValidadePreco = "";
	
	
	/**
	 * Concatenates the code and the description with " - ", so code 42 and description "Arroz"
	 * give "42 - Arroz". A null description prints as "null", while a null codigoProduto makes
	 * toString() throw NullPointerException.
	 */
	@Override
	public String toString() {
		return "" + this.codigoProduto.toString() + " - " +  this.descricaoProduto;
	}

	public String getDataValidadePreco() {
		return dataValidadePreco;
	}

	public void setDataValidadePreco(String dataValidadePreco) {
		this.dataValidadePreco = dataValidadePreco;
	}
	
	private String unidade;

	public String getUnidade() {
		return unidade;
	}

	public void setUnidade(String unidade) {
		this.unidade = unidade;
	}

	public String getDataTerminoPromocao() {
		return dataTerminoPromocao;
	}

	public void setDataTerminoPromocao(String date) {
		this.dataTerminoPromocao = date;
	}

	public Double getPrecoPromocao() {
		return precoPromocao;
	}

	public void setPrecoPromocao(Double precoPromocao) {
		this.precoPromocao = precoPromocao;
	}
}
