/*
 * Plain data holder for one receivable: private fields, each with a pass-through getter and
 * setter, and defaults of 0, 0.0 or the empty string.
 */
package br.com.bravaro.duosigandroid.dto;

/**
 * Open receivable of a client, one row of the financeiro table. A fresh instance has id 0
 * ("not found").
 */
public class FinanceiroDto {

	private Integer id = 0;
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}

	private Integer codigoCliente = 0;
	public Integer getCodigoCliente() {
		return codigoCliente;
	}
	public void setCodigoCliente(Integer codigoCliente) {
		this.codigoCliente = codigoCliente;
	}

	private String numeroDocumento = "";
	public String getNumeroDocumento() {
		return numeroDocumento;
	}
	public void setNumeroDocumento(String numeroDocumento) {
		this.numeroDocumento = numeroDocumento;
	}

	/**
	 * The due date is held as text, not a Date, so ordering or comparing due dates compares
	 * strings unless the caller parses them first.
	 */
	private String dataVencimento = "";
	public String getDataVencimento() {
		return dataVencimento;
	}
	public void setDataVencimento(String dataVencimento) {
		this.dataVencimento = dataVencimento;
	}

	/**
	 * valorDocumento is a boxed Double starting at 0.0; if it is set to null, a later unboxing
	 * throws NullPointerException.
	 */
	private Double valorDocumento = 0.0;
	public Double getValorDocumento() {
		return valorDocumento;
	}
	public void setValorDocumento(Double valorDocumento) {
		this.valorDocumento = valorDocumento;
	}

	private String statusDuplicata = "";
	public String getStatusDuplicata() {
		return statusDuplicata;
	}
	public void setStatusDuplicata(String statusDuplicata) {
		this.statusDuplicata = statusDuplicata;
	}
}
