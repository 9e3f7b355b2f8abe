/*
 * Plain data holder for one client: each private field has a getter that returns it as stored and
 * a setter that replaces it, with no checks, conversions or derived values. Numbers start at 0 or
 * 0.0 and text at the empty string, and since there is no constructor a new instance keeps those
 * values until a setter changes them.
 */
package br.com.bravaro.duosigandroid.dto;

/**
 * Client, one row of the cliente table. Every field starts non-null, because the DAOs
 * hand back a fresh instance (the "SEM CADASTRO" client) that callers trim and print.
 */
public class ClienteDto {

	/**
	 * id and codigo are separate fields, and nothing here ties one to the other. The test support
	 * finds a client in the home list by codigo, comparing getCodigo().toString() (for example 101
	 * becomes "101") with the code it was given.
	 */
	private Integer id = 0;
	public Integer getId() {
		return id;
	}
	/**
	 * Like every setter here, this one stores null as given, so the 0 default holds only until
	 * then; unboxing a null Integer to int throws NullPointerException.
	 */
	public void setId(Integer id) {
		this.id = id;
	}

	private Integer codigo = 0;
	public Integer getCodigo() {
		return codigo;
	}
	public void setCodigo(Integer codigo) {
		this.codigo = codigo;
	}

	private String nome = "";
	public String getNome() {
		return nome;
	}
	public void setNome(String nome) {
		this.nome = nome;
	}

	private String razaoSocial = "";
	public String getRazaoSocial() {
		return razaoSocial;
	}
	public void setRazaoSocial(String razaoSocial) {
		this.razaoSocial = razaoSocial;
	}

	private String cnpjCpf = "";
	public String getCnpjCpf() {
		return cnpjCpf;
	}
	public void setCnpjCpf(String cnpjCpf) {
		this.cnpjCpf = cnpjCpf;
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

	private String bairro = "";
	public String getBairro() {
		return bairro;
	}
	public void setBairro(String bairro) {
		this.bairro = bairro;
	}

	private String cidade = "";
	public String getCidade() {
		return cidade;
	}
	public void setCidade(String cidade) {
		this.cidade = cidade;
	}

	private String uf = "";
	public String getUf() {
		return uf;
	}
	public void setUf(String uf) {
		this.uf = uf;
	}

	private String cep = "";
	public String getCep() {
		return cep;
	}
	public void setCep(String cep) {
		this.cep = cep;
	}

	private String complementoEndereco = "";
	public String getComplementoEndereco() {
		return complementoEndereco;
	}
	public void setComplementoEndereco(String complementoEndereco) {
		this.complementoEndereco = complementoEndereco;
	}

	/**
	 * Up to three phone numbers, each in its own field that starts empty and is set independently
	 * of the others.
	 */
	private String telefone001 = "";
	public String getTelefone001() {
		return telefone001;
	}
	public void setTelefone001(String telefone001) {
		this.telefone001 = telefone001;
	}

	private String telefone002 = "";
	public String getTelefone002() {
		return telefone002;
	}
	public void setTelefone002(String telefone002) {
		this.telefone002 = telefone002;
	}

	private String telefone003 = "";
	public String getTelefone003() {
		return telefone003;
	}
	public void setTelefone003(String telefone003) {
		this.telefone003 = telefone003;
	}

	private String email = "";
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}

	private Integer codigoTabelaPreco = 0;
	public Integer getCodigoTabelaPreco() {
		return codigoTabelaPreco;
	}
	public void setCodigoTabelaPreco(Integer codigoTabelaPreco) {
		this.codigoTabelaPreco = codigoTabelaPreco;
	}

	private Integer codigoCondicaoPagamento = 0;
	public Integer getCodigoCondicaoPagamento() {
		return codigoCondicaoPagamento;
	}
	public void setCodigoCondicaoPagamento(Integer codigoCondicaoPagamento) {
		this.codigoCondicaoPagamento = codigoCondicaoPagamento;
	}

	/**
	 * The price table and payment condition above are Integer codes, but the seller code is text,
	 * so seller codes compare as strings and "1" differs from "01".
	 */
	private String codigoVendedor = "";
	public String getCodigoVendedor() {
		return codigoVendedor;
	}
	public void setCodigoVendedor(String codigoVendedor) {
		this.codigoVendedor = codigoVendedor;
	}

	/**
	 * The credit limit and the remaining credit are separate Double fields; nothing here keeps the
	 * remainder below the limit or recomputes it when the limit changes.
	 */
	private Double valorLimiteCredito = 0.0;
	public Double getValorLimiteCredito() {
		return valorLimiteCredito;
	}
	public void setValorLimiteCredito(Double valorLimiteCredito) {
		this.valorLimiteCredito = valorLimiteCredito;
	}

	private Double valorSaldoLimiteCredito = 0.0;
	public Double getValorSaldoLimiteCredito() {
		return valorSaldoLimiteCredito;
	}
	public void setValorSaldoLimiteCredito(Double valorSaldoLimiteCredito) {
		this.valorSaldoLimiteCredito = valorSaldoLimiteCredito;
	}

	/**
	 * duplicatasAtrasadas and statusAtivo are text, not booleans, so any test of them compares
	 * strings; a fresh instance has both empty.
	 */
	private String duplicatasAtrasadas = "";
	public String getDuplicatasAtrasadas() {
		return duplicatasAtrasadas;
	}
	public void setDuplicatasAtrasadas(String duplicatasAtrasadas) {
		this.duplicatasAtrasadas = duplicatasAtrasadas;
	}

	private String statusAtivo = "";
	public String getStatusAtivo() {
		return statusAtivo;
	}
	public void setStatusAtivo(String statusAtivo) {
		this.statusAtivo = statusAtivo;
	}

	/**
	 * Setting the billing type code does not look up or change descricaoTipoCobranca.
	 */
	private String codigoTipoCobranca = "";
	public String getCodigoTipoCobranca() {
		return codigoTipoCobranca;
	}
	public void setCodigoTipoCobranca(String codigoTipoCobranca) {
		this.codigoTipoCobranca = codigoTipoCobranca;
	}

	private String descricaoTipoCobranca = "";
	public String getDescricaoTipoCobranca() {
		return descricaoTipoCobranca;
	}
	public void setDescricaoTipoCobranca(String descricaoTipoCobranca) {
		this.descricaoTipoCobranca = descricaoTipoCobranca;
	}
}
