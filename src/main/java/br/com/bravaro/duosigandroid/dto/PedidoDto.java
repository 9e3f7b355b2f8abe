/*
 * Carries one order as get/set properties: identifiers and codes, a nested ClienteDto, a Date,
 * amounts, text fields and a jsonPedido string. The constructor gives each of its twenty fields a
 * non-null starting value, so a fresh instance can be read without null checks until a setter
 * stores null. Two pairs of methods reach the same field: getvalorDescTabelaPreco and
 * getValorDescTabelaPreco both read valorDescTabelaPreco, and setCalorTotalTroca and
 * setValorTotalTroca both write valorTotalTroca.
 */
package br.com.bravaro.duosigandroid.dto;

import java.util.Date;

public class PedidoDto {
	// CONSTRUTOR PADRÃO
	public PedidoDto() {
		// Each order starts with its own new ClienteDto instead of null, so getCliente() can be
		// dereferenced on a fresh order. setCliente stores the reference it is given without
		// copying it.
		cliente = new ClienteDto();
		id = 0;
		// This replaces the Date made by the field initializer, so dataPedido defaults to the
		// moment the constructor ran. getDataPedido returns this same mutable object, so a caller
		// that modifies it changes the order's date.
		dataPedido = new Date();
		numeroPedido = "";
		codigoVendedor = "";
		numeroNotaFiscal = 0;
		situacaoPedido = "";
		observacao = "";
		codigoCondicaoPagamento  = 0;
		codigoTabelaPreco = 0;
		// Amounts start at 0.00, so arithmetic on a fresh order does not auto-unbox a null Double
		// and throw NullPointerException.
		valorTotalPedido = 0.00;
		valorNotaFiscal = 0.00;
		numeroLacre = "";
		bonificacao = "";
		this.jsonPedido = "";
		this.valorTotalTroca = 0.00;
		this.valorAcrTabelaPreco = 0.00;
		this.valorDescTabelaPreco = 0.00;
		this.emailCliente = "";
		this.enviarPedido = "";
		}

	/**
	 * The initializer sets 0 here and the constructor sets 0 again; both run on every new
	 * instance, the initializer first.
	 */
	private Integer id = 0;
	
	
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	private String emailCliente;
	
	public String getEmailCliente() {
		return emailCliente;
	}
	public void setEmailCliente(String emailCliente) {
		this.emailCliente = emailCliente;
	}
	private Date dataPedido = new Date();
	public Date getDataPedido() {
		return dataPedido;
	}
	public void setDataPedido(Date dataPedido) {
		this.dataPedido = dataPedido;
	}

	private String numeroPedido;
	public String getNumeroPedido() {
		return numeroPedido;
	}
	public void setNumeroPedido(String numeroPedido) {
		this.numeroPedido = numeroPedido;
	}
	
	private ClienteDto cliente;
	public ClienteDto getCliente() {
		return cliente;
	}
	public void setCliente(ClienteDto cliente) {
		this.cliente = cliente;
	}
	
	private String codigoVendedor;
	public String getCodigoVendedor() {
		return codigoVendedor;
	}
	public void setCodigoVendedor(String codigoVendedor) {
		this.codigoVendedor = codigoVendedor;
	}
	
	private Integer numeroNotaFiscal;
	public Integer getNumeroNotaFiscal() {
		return numeroNotaFiscal;
	}
	public void setNumeroNotaFiscal(Integer numeroNotaFiscal) {
		this.numeroNotaFiscal = numeroNotaFiscal;
	}
	
	private String situacaoPedido;
	public String getSituacaoPedido() {
		return situacaoPedido;
	}
	public void setSituacaoPedido(String situacaoPedido) {
		this.situacaoPedido = situacaoPedido;
	}
	
	private String observacao;
	public String getObservacao() {
		return observacao;
	}
	public void setObservacao(String observacao) {
		this.observacao = observacao;
	}
	
	private Integer codigoCondicaoPagamento;
	public Integer getCodigoCondicaoPagamento() {
		return codigoCondicaoPagamento;
	}
	public void setCodigoCondicaoPagamento(Integer codigoCondicaoPagamento) {
		this.codigoCondicaoPagamento = codigoCondicaoPagamento;
	}
	private Integer codigoTabelaPreco;
	public Integer getCodigoTabelaPreco() {
		return codigoTabelaPreco;
	}
	public void setCodigoTabelaPreco(Integer codigoTabelaPreco) {
		this.codigoTabelaPreco = codigoTabelaPreco;
	}
	
	private Double valorNotaFiscal ;
	public Double getValorNotaFiscal() {
		return valorNotaFiscal;
	}
	public void setValorNotaFiscal(Double valorNotaFiscal) {
		this.valorNotaFiscal = valorNotaFiscal;
	}
	private Double valorAcrTabelaPreco;
	public Double getValorAcrTabelaPreco() {
		return valorAcrTabelaPreco;
	}
	public void setValorAcrTabelaPreco(Double valorAcrTabelaPreco) {
		this.valorAcrTabelaPreco = valorAcrTabelaPreco;
	}
	private Double valorDescTabelaPreco;
	/**
	 * This getter has a lower-case v and reads the same field as getValorDescTabelaPreco below, so
	 * either spelling returns what setValorDescTabelaPreco stored.
	 */
	public Double getvalorDescTabelaPreco() {
		return valorDescTabelaPreco;
	}
	public void setValorDescTabelaPreco(Double valorDescTabelaPreco) {
		this.valorDescTabelaPreco = valorDescTabelaPreco;
	}
	

	private Double valorTotalPedido;
	public Double getValorTotalPedido() {
		return valorTotalPedido;
	}
	
	public void setValorTotalPedido(Double valorTotalPedido) {
		this.valorTotalPedido = valorTotalPedido;
	}
	private String numeroLacre;
	

	public String getNumeroLacre() {
		return numeroLacre;
	}
	
	private String bonificacao;
	public String getBonificacao() {
		return bonificacao;
	}
	public void setBonificacao(String bonificacao) {
		this.bonificacao = bonificacao;
	}
	
	private String jsonPedido;
	
	
	public String getJsonPedido() {
		return jsonPedido;
	} 

	public void setJsonPedido(String jsonPedido) {
		this.jsonPedido = jsonPedido;
	}

	private Double valorTotalTroca;
	
	public Double getValorTotalTroca() {
		return valorTotalTroca;
	}
	/**
	 * This writes valorTotalTroca exactly as setValorTotalTroca does, and getValorTotalTroca
	 * returns whatever was stored through either one.
	 */
	public void setCalorTotalTroca(Double valorTotalTroca) {
		this.valorTotalTroca = valorTotalTroca;
	}

	/**
	 * This is the setter for numeroLacre, placed apart from its field and getter. The constructor
	 * starts the value as an empty string.
	 */
	public void setNumeroLacre(String numeroLacre) {
		this.numeroLacre = numeroLacre;
	}
	
	private String enviarPedido;
	public String getEnviarPedido() {
		return enviarPedido;
	}
	public void setEnviarPedido(String enviarPedido) {
		this.enviarPedido = enviarPedido;
	}
	
	public Double getValorDescTabelaPreco() {
		return valorDescTabelaPreco;
	}
	public void setValorTotalTroca(Double valorTotalTroca) {
		this.valorTotalTroca = valorTotalTroca;
	}
	
	
	}
