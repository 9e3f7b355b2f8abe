package br.com.bravaro.duosigandroid.dto;

/**
 * Order item, one row of the produtoPedido table. A fresh instance has id 0 ("not found")
 * and its own empty order and product, which the DAO still reads when deleting it.
 */
public class ProdutoPedidoDto {

	private Integer id = 0;
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}

	private PedidoDto pedido = new PedidoDto();
	public PedidoDto getPedido() {
		return pedido;
	}
	public void setPedido(PedidoDto pedido) {
		this.pedido = pedido;
	}

	private ProdutoDto produto = new ProdutoDto();
	public ProdutoDto getProduto() {
		return produto;
	}
	public void setProduto(ProdutoDto produto) {
		this.produto = produto;
	}

	private Double quantidade = 0.0;
	public Double getQuantidade() {
		return quantidade;
	}
	public void setQuantidade(Double quantidade) {
		this.quantidade = quantidade;
	}

	private Double valorUnitario = 0.0;
	public Double getValorUnitario() {
		return valorUnitario;
	}
	public void setValorUnitario(Double valorUnitario) {
		this.valorUnitario = valorUnitario;
	}

	private Double percentualDesconto = 0.0;
	public Double getPercentualDesconto() {
		return percentualDesconto;
	}
	public void setPercentualDesconto(Double percentualDesconto) {
		this.percentualDesconto = percentualDesconto;
	}

	private Double valorTotal = 0.0;
	public Double getValorTotal() {
		return valorTotal;
	}
	public void setValorTotal(Double valorTotal) {
		this.valorTotal = valorTotal;
	}
}
