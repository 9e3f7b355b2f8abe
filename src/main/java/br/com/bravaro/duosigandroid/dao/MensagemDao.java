/*
 * Saves and loads rows of the "mensagem" table and maps each row to a MensagemDto through
 * preencherMensagem. Every select is built on obterInstrucaoSql. Writes store dates as yyyy-MM-dd
 * text, and reads parse those strings back with Funcoes. gravarMensagem inserts when the id is
 * null or zero and otherwise updates by numeroMensagem. Lookups return a blank DTO instead of null
 * when nothing matches.
 */
package br.com.bravaro.duosigandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.bravaro.duosigandroid.dto.MensagemDto;
import br.com.bravaro.duosigandroid.utilitarios.Funcoes;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class MensagemDao {

    private SQLiteDatabase db;
    private Context context;

    public MensagemDao(SQLiteDatabase db, Context context)
    {
        this.db = db;
        this.context = context;
    }

    /**
     * Deletes all messages but leaves the table in place.
     */
    public void apagarTabela()
    {
        String comando = "delete from mensagem";
        this.db.execSQL(comando);
    }

    public String obterInstrucaoSql()
    {
        return "select _id, numeroMensagem,  data, usuarioOrigem, descricaoMensagem, situacao, dataAbertura, dataConfirmacaoLeitura, assunto from mensagem  ";
    }

    public ArrayList<MensagemDto> obterListaMensagem()
    {
        // Dates are stored as year-month-day text, so sorting the strings gives chronological
        // order.
        String sql = obterInstrucaoSql() + " order by data";

        ArrayList<MensagemDto> mensagems = new ArrayList<MensagemDto>();

        Cursor cursor = this.db.rawQuery(sql, null);
        // With no rows the cursor is already past the end, so an empty list is returned.
        cursor.moveToFirst();

        while(!cursor.isAfterLast())
        {
            MensagemDto mensagem = new MensagemDto();

            mensagem = preencherMensagem(cursor);

            mensagems.add(mensagem);
            cursor.moveToNext();
        }

        cursor.close();

        return mensagems;
    }

    public MensagemDto gravarMensagem(MensagemDto Obj)
    {
        // applyPattern replaces the initial day-first pattern, so the dates are written year
        // first. This matches the text ordering used by obterListaMensagem.
        SimpleDateFormat myExampleFormat = new SimpleDateFormat("dd/MM/yyyy");
        myExampleFormat.applyPattern("yyyy-MM-dd");

        ContentValues valores = new ContentValues();
        valores.put("data",myExampleFormat.format(Obj.getData()));
        valores.put("dataAbertura", myExampleFormat.format(Obj.getData()));
        valores.put("dataConfirmacaoLeitura", myExampleFormat.format(Obj.getData()));
        valores.put("usuarioOrigem", Obj.getUsuarioOrigem());
        valores.put("descricaoMensagem", Obj.getDescricaoMensagem());
        valores.put("situacao",Obj.getSituacao());
        valores.put("assunto", Obj.getAssunto());
        // A null message number throws NullPointerException here.
        valores.put("numeroMensagem", Obj.getNumeroMensagem().toString());

        // A null or zero id inserts a new row. Otherwise every row with the same numeroMensagem is
        // updated. The DTO is returned as passed in, without the new _id.
        if ( Obj.getId() == null || Obj.getId().intValue() == 0)
        {
            //insert
            this.db.insert("mensagem", "_id", valores);

        }
        else
        {
            //update
            this.db.update("mensagem", valores,"numeroMensagem = ?", new String[] { Obj.getNumeroMensagem().toString() });
        }

        return Obj;
    }

    /**
     * Looks a message up by its number through a bound parameter. Returns a blank MensagemDto when
     * there is no match, and only the first row when there are several.
     */
    public MensagemDto obterMensagemByNumeroMensagem(String numeroMensagem)
    {
        MensagemDto mensagemRetorno = new MensagemDto();

        String sqlPesquisa = obterInstrucaoSql() + " where numeroMensagem = ?";

        Cursor cursor = this.db.rawQuery(sqlPesquisa, new String[] { numeroMensagem });

        if ( cursor.getCount() > 0)
        {
            cursor.moveToFirst();

            mensagemRetorno = preencherMensagem(cursor);
        }

        cursor.close();
        return mensagemRetorno;
    }

    /**
     * Looks a message up by _id, compared as a quoted literal, and returns a blank DTO when it is
     * absent.
     */
    public MensagemDto obterMensagemById(Integer id)
    {
        MensagemDto mensagemRetorno = new MensagemDto();

        String sqlPesquisa = obterInstrucaoSql() + " where _id = '" + id.toString() + "'";

        Cursor cursor = this.db.rawQuery(sqlPesquisa, null);

        if ( cursor.getCount() > 0)
        {
            cursor.moveToFirst();

            mensagemRetorno = preencherMensagem(cursor);
        }

        cursor.close();
        return mensagemRetorno;
    }



    /**
     * Maps the cursor's current row. For columns read with toString, a SQL NULL makes getString
     * return null and the call throw, so those columns must be filled.
     */
    private MensagemDto preencherMensagem(Cursor cursor) {

        MensagemDto mensagemRetorno = new MensagemDto();

        mensagemRetorno.setId(Funcoes.obterValorCampoInteger(cursor.getString(cursor.getColumnIndex("_id")).toString()));

        mensagemRetorno.setData(Funcoes.obterValorCampoDate(cursor.getString(cursor.getColumnIndex("data")).toString()));

        mensagemRetorno.setDataAbertura(Funcoes.obterValorCampoDate(cursor.getString(cursor.getColumnIndex("dataAbertura")).toString()));

        mensagemRetorno.setDataConfirmacaoLeitura(Funcoes.obterValorCampoDate(cursor.getString(cursor.getColumnIndex("dataConfirmacaoLeitura")).toString()));

        mensagemRetorno.setDescricaoMensagem(Funcoes.obterValorCampoString(cursor.getString(cursor.getColumnIndex("descricaoMensagem"))));

        mensagemRetorno.setNumeroMensagem(Funcoes.obterValorCampoInteger(cursor.getString(cursor.getColumnIndex("numeroMensagem")).toString()));

        mensagemRetorno.setSituacao(Funcoes.obterValorCampoString(cursor.getString(cursor.getColumnIndex("situacao"))));

        mensagemRetorno.setAssunto(Funcoes.obterValorCampoString(cursor.getString(cursor.getColumnIndex("assunto"))));

        mensagemRetorno.setUsuarioOrigem(Funcoes.obterValorCampoString(cursor.getString(cursor.getColumnIndex("usuarioOrigem"))));

        return mensagemRetorno;

    }
}
