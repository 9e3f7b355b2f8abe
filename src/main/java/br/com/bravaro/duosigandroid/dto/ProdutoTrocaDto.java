package br.com.bravaro.duosigandroid.dto;

/**
 * Exchange item, one row of the produtoTroca table. It has the same fields as an order item
 * (produtoTroca has no percentualDesconto column, so that one is left unused).
 */
public class ProdutoTrocaDto extends ProdutoPedidoDto {
}
