/*
 * Stores pairs of table name and local number in the "numeradora" table, one DTO per row. Lookups
 * by name, updates by name and the ordered listing all treat nomeTabela as the key. Every select
 * builds on obterInstrucaoSql and maps rows through preencherNumeradora.
 */
package br.com.bravaro.duosigandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.bravaro.duosigandroid.dto.NumeradoraDto;
import br.com.bravaro.duosigandroid.utilitarios.Funcoes;

import java.util.ArrayList;

public class NumeradoraDao {
    private SQLiteDatabase db;
    private Context context;

    public NumeradoraDao(SQLiteDatabase db, Context context)
    {
        this.db = db;
        this.context = context;
    }

    /**
     * Deletes every row but keeps the table.
     */
    public void apagarTabela()
    {
        String comando = "delete from numeradora";
        this.db.execSQL(comando);
    }

    public String obterInstrucaoSql()
    {
        return "select _id, nomeTabela,  numeroLocal from numeradora  ";
    }

    public ArrayList<NumeradoraDto> obterListaNumeradora()
    {
        // Sorting by nomeTabela gives callers a stable alphabetical list.
        String sql = obterInstrucaoSql() + " order by nomeTabela";

        ArrayList<NumeradoraDto> numeradoras = new ArrayList<NumeradoraDto>();

        Cursor cursor = this.db.rawQuery(sql, null);
        cursor.moveToFirst();

        while(!cursor.isAfterLast())
        {
            NumeradoraDto numeradora = new NumeradoraDto();

            numeradora = preencherNumeradora(cursor);

            numeradoras.add(numeradora);
            cursor.moveToNext();
        }

        cursor.close();

        return numeradoras;
    }

    /**
     * A null or zero id inserts a new row. Otherwise every row with the same nomeTabela is
     * updated. Saving twice with id 0 inserts two rows for one name, and
     * obterNumeradoraByNomeTabela then returns only the first. The object is returned without the
     * new _id.
     */
    public NumeradoraDto gravarNumeradora(NumeradoraDto obj)
    {
        ContentValues valores = new ContentValues();
        valores.put("nomeTabela", obj.getNomeTabela());
        valores.put("numeroLocal", obj.getNumeroLocal());


        if ( obj.getId() == null || obj.getId().intValue() == 0)
        {
            //insert
            this.db.insert("numeradora", "_id", valores);

        }
        else
        {
            //update
            this.db.update("numeradora", valores,"nomeTabela = ?", new String[] { obj.getNomeTabela() });
        }

        return obj;
    }

    /**
     * Returns a blank NumeradoraDto, not null, when the name is absent.
     */
    public NumeradoraDto obterNumeradoraByNomeTabela(String nomeTabela)
    {
        NumeradoraDto numeradoraRetorno = new NumeradoraDto();

        String sqlPesquisa = obterInstrucaoSql() + " where nomeTabela = ?";

        Cursor cursor = this.db.rawQuery(sqlPesquisa, new String[] { nomeTabela });

        if ( cursor.getCount() > 0)
        {
            cursor.moveToFirst();

            numeradoraRetorno = preencherNumeradora(cursor);

        }

        cursor.close();
        return numeradoraRetorno;
    }

    /**
     * Looks up by _id, compared as a quoted literal, and returns a blank DTO when there is no
     * match.
     */
    public NumeradoraDto obterNumeradoraById(Integer id)
    {
        NumeradoraDto numeradoraRetorno = new NumeradoraDto();

        String sqlPesquisa = obterInstrucaoSql() + " where _id = '" + id.toString() + "'";

        Cursor cursor = this.db.rawQuery(sqlPesquisa, null);

        if ( cursor.getCount() > 0)
        {
            cursor.moveToFirst();

            numeradoraRetorno = preencherNumeradora(cursor);

        }

        cursor.close();
        return numeradoraRetorno;
    }



    /**
     * Maps the current cursor row. A NULL in any of the three columns makes getString return null
     * and the toString call throw.
     */
    private NumeradoraDto preencherNumeradora(Cursor cursor) {

        NumeradoraDto numeradoraRetorno = new NumeradoraDto();

        numeradoraRetorno.setId(Funcoes.obterValorCampoInteger(cursor.getString(cursor.getColumnIndex("_id")).toString()));

        numeradoraRetorno.setNomeTabela(Funcoes.obterValorCampoString(cursor.getString(cursor.getColumnIndex("nomeTabela")).toString()));

        numeradoraRetorno.setNumeroLocal(Funcoes.obterValorCampoInteger(cursor.getString(cursor.getColumnIndex("numeroLocal")).toString()));

        return numeradoraRetorno;

    }
}
