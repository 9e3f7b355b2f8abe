/*
 * Plain data holder for one no-sale record, with a getter and setter per field and no logic.
 */
package br.com.bravaro.duosigandroid.dto;

import java.util.Date;

/**
 * Reason a client bought nothing, one row of the motivoNaoVenda table.
 */
public class MotivoNaoVendaDto {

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

	/**
	 * Unlike the other fields, dataNaoVenda starts null. The test sets it to a moment 24 hours
	 * before now and expects the stored row to show that day as yyyy-MM-dd.
	 */
	private Date dataNaoVenda;
	public Date getDataNaoVenda() {
		return dataNaoVenda;
	}
	public void setDataNaoVenda(Date dataNaoVenda) {
		this.dataNaoVenda = dataNaoVenda;
	}

	private String motivo = "";
	public String getMotivo() {
		return motivo;
	}
	public void setMotivo(String motivo) {
		this.motivo = motivo;
	}

	private String observacao = "";
	public String getObservacao() {
		return observacao;
	}
	public void setObservacao(String observacao) {
		this.observacao = observacao;
	}
}
