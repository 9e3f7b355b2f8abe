package br.com.bravaro.duosigandroid.dto;

/**
 * Local counter of a table, one row of the numeradora table. A fresh instance has
 * numeroLocal 0 ("no counter yet").
 */
public class NumeradoraDto {

	private Integer id = 0;
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}

	private String nomeTabela = "";
	public String getNomeTabela() {
		return nomeTabela;
	}
	public void setNomeTabela(String nomeTabela) {
		this.nomeTabela = nomeTabela;
	}

	private Integer numeroLocal = 0;
	public Integer getNumeroLocal() {
		return numeroLocal;
	}
	public void setNumeroLocal(Integer numeroLocal) {
		this.numeroLocal = numeroLocal;
	}
}
