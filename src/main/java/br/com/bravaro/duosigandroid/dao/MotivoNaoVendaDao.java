/*
 * Records, for a client and a day, why no sale was made, in the "motivoNaoVenda" table. Lookups
 * and updates find a record by client code together with a date written as yyyy-MM-dd text. A row
 * is therefore found only when the Date formats to the same day string that gravarPedido stored.
 * Rows are mapped through preencherMotivoNaoVenda, and a lookup with no match returns a blank DTO.
 */
package br.com.bravaro.duosigandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.bravaro.duosigandroid.dto.MotivoNaoVendaDto;
import br.com.bravaro.duosigandroid.utilitarios.Funcoes;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MotivoNaoVendaDao {

    private SQLiteDatabase db;
    private Context context;

    public MotivoNaoVendaDao(SQLiteDatabase db, Context context)
    {
        this.db = db;
        this.context = context;
    }

    public String obterInstrucaoSql()
    {
        return "select _id, codigoCliente, motivo, observacao, dataNaoVenda from motivoNaoVenda ";
    }

    /**
     * Formatting drops the time of day, so any time on the same day matches. If several rows
     * match, only the first one is returned.
     */
    public MotivoNaoVendaDto obterMotivoNaoVenda(Date data, Integer codigoCliente) {

        MotivoNaoVendaDto motivoNaoVendaRetorno = new MotivoNaoVendaDto();
        SimpleDateFormat myExampleFormat = new SimpleDateFormat("dd/MM/yyyy");
        myExampleFormat.applyPattern("yyyy-MM-dd");

        String sqlPesquisa = obterInstrucaoSql() + " where codigoCliente = " + codigoCliente.toString()  + " and dataNaoVenda =  '" + myExampleFormat.format(data) + "'";

        Cursor cursor = this.db.rawQuery(sqlPesquisa, null);

        if ( cursor.getCount() > 0)
        {
            cursor.moveToFirst();

            motivoNaoVendaRetorno = preencherMotivoNaoVenda(cursor);
        }

        cursor.close();
        return  motivoNaoVendaRetorno;
    }

    /**
     * The strings are passed to Funcoes exactly as read, which includes null for a NULL column.
     */
    private MotivoNaoVendaDto preencherMotivoNaoVenda(Cursor cursor) {

        MotivoNaoVendaDto motivoRetorno = new MotivoNaoVendaDto();

        motivoRetorno.setCodigoCliente(Funcoes.obterValorCampoInteger(cursor.getString(cursor.getColumnIndex("codigoCliente"))));
        motivoRetorno.setId(Funcoes.obterValorCampoInteger(cursor.getString(cursor.getColumnIndex("_id"))));
        motivoRetorno.setMotivo(Funcoes.obterValorCampoString(cursor.getString(cursor.getColumnIndex("motivo"))));
        motivoRetorno.setObservacao(Funcoes.obterValorCampoString(cursor.getString(cursor.getColumnIndex("observacao"))));
        motivoRetorno.setDataNaoVenda(Funcoes.obterValorCampoDate(cursor.getString(cursor.getColumnIndex("dataNaoVenda"))));

        return motivoRetorno;
    }

    /**
     * A null or zero id inserts a new row. Otherwise the update targets rows with the same client
     * code and date, so the id only chooses the branch and is never used in the filter.
     */
    public void gravarPedido(MotivoNaoVendaDto Obj) throws Exception
    {
        SimpleDateFormat myExampleFormat = new SimpleDateFormat("dd/MM/yyyy");
        myExampleFormat.applyPattern("yyyy-MM-dd");

        ContentValues valores = new ContentValues();
        valores.put("codigoCliente", Obj.getCodigoCliente().toString());
        valores.put("motivo", Obj.getMotivo());
        valores.put("observacao",  Obj.getObservacao());
        valores.put("dataNaoVenda", myExampleFormat.format(Obj.getDataNaoVenda()));

        if ( Obj.getId() == null || Obj.getId().intValue() == 0)
        {
            //insert
            this.db.insert("motivoNaoVenda", "_id", valores);

        }
        else
        {
            //update
            this.db.update("motivoNaoVenda", valores," codigoCliente = " + Obj.getCodigoCliente().toString()  + " and dataNaoVenda =  '" + myExampleFormat.format(Obj.getDataNaoVenda()) + "'",null);
        }
    }

    /**
     * Returns every stored reason. There is no order by clause, so the row order is whatever
     * SQLite produces.
     */
    public ArrayList<MotivoNaoVendaDto> obterListaMotivosNaoVenda()
    {
        String sql = obterInstrucaoSql();
        ArrayList<MotivoNaoVendaDto> motivoNaoVendas = new ArrayList<MotivoNaoVendaDto> ();

        Cursor cursor = this.db.rawQuery(sql, null);

        cursor.moveToFirst();

        while(!cursor.isAfterLast())
        {
            MotivoNaoVendaDto motivoNaoVenda = new MotivoNaoVendaDto();

            motivoNaoVenda =  preencherMotivoNaoVenda(cursor);

            motivoNaoVendas.add(motivoNaoVenda);

            cursor.moveToNext();
        }

        cursor.close();

        return motivoNaoVendas;
    }

    /**
     * Deletes by _id. An id with no row deletes nothing and raises no error.
     */
    public void apagarNaoVenda(Integer codigoMotivoNaoVenda)
    {
        this.db.delete("motivoNaoVenda", "_id='" + codigoMotivoNaoVenda.toString()  + "'", null);
    }

}
