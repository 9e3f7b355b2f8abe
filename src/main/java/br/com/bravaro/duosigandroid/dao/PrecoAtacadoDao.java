/*
 * Reads and writes wholesale price bands in the precoAtacado SQLite table, one row per product and
 * quantity range. Every query starts from the column list returned by obterInstrucaoSql and
 * appends its own WHERE clause. preencherPrecoAtacado turns each matching row into a
 * PrecoAtacadoDto. Saving chooses insert or update from the DTO's id, and single-row lookups
 * report a miss as a DTO with id 0. obterPercentualDesconto and obterValorAtacado pick the band
 * whose inclusive range holds a quantity, and return 0.0 when none does.
 */
package br.com.bravaro.duosigandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.bravaro.duosigandroid.dto.PrecoAtacadoDto;
import br.com.bravaro.duosigandroid.utilitarios.Funcoes;

import java.util.ArrayList;

public class PrecoAtacadoDao {


    /**
     * Database handle supplied by the caller; no method here opens or closes it.
     */
    private SQLiteDatabase db;
    private Context context;

    public PrecoAtacadoDao(SQLiteDatabase db,Context ctx) {
        this.db = db;
        context = ctx;
    }

    public void apagarTabela()    {
        // apagar precos de atacado
        String sql = "delete from precoAtacado";
        // With no WHERE clause this removes every row but keeps the table, so later inserts need
        // no schema work.
        db.execSQL(sql);
    }


    /**
     * Base SELECT without a filter; callers append text starting with " where", so this string
     * must stay a bare select with no trailing clause.
     */
    public String obterInstrucaoSql()    {
        String sql = "select _id, codigoProduto, quantidadeInicial, quantidadeFinal, percentualDesconto, valor_atacado from precoAtacado";
        return sql;
    }

    /**
     * Returns every band of one product. An empty code leaves the filter off and returns the bands
     * of all products; a null code throws because toString is called on it.
     */
    public ArrayList<PrecoAtacadoDto> obterListaPrecoAtacado(String codigoProduto) {
        String sql = obterInstrucaoSql();
        ArrayList<PrecoAtacadoDto> precosAtacado = new ArrayList<>();
        String[] argumentos = null;
        if(!codigoProduto.toString().isEmpty())  // so vai achar se o codigo do produto for passado
        { sql += " where codigoProduto = ?";
          argumentos = new String[]{codigoProduto.toString()};
        }
         Cursor c = db.rawQuery(sql, argumentos);
        // On an empty result moveToFirst leaves the cursor after the last row, so the loop does
        // not run and an empty list is returned.
        c.moveToFirst();
        while (!c.isAfterLast()) {
            PrecoAtacadoDto precosAtacadoDto= new PrecoAtacadoDto();
            precosAtacadoDto = preencherPrecoAtacado(c);
            precosAtacado.add(precosAtacadoDto);
            c.moveToNext();
        }
        c.close();
        return precosAtacado;
    }

   /**
    * Every field goes through toString, so all five getters must return non-null values. An id of
    * null or 0 inserts a row and SQLite assigns _id, which is not written back into the returned
    * DTO; any other id updates the row with that _id.
    */
   public PrecoAtacadoDto gravarPrecoAtacado(PrecoAtacadoDto precoAtacadoDto)  {
        ContentValues valoresPrecoAtacado= new ContentValues();
        valoresPrecoAtacado.put("codigoProduto", precoAtacadoDto.getCodigoProduto().toString());
        valoresPrecoAtacado.put("quantidadeInicial",precoAtacadoDto.getQuantidadeInicial().toString());
        valoresPrecoAtacado.put("quantidadeFinal",precoAtacadoDto.getQuantidadeFinal().toString());
        valoresPrecoAtacado.put("percentualDesconto",precoAtacadoDto.getPercentualDesconto().toString());
        valoresPrecoAtacado.put("valor_atacado",precoAtacadoDto.getValor_atacado().toString());

        if ((precoAtacadoDto.getId() == null) || (precoAtacadoDto.getId().intValue() == 0)) {
            db.insert("precoAtacado", "_id", valoresPrecoAtacado);
        } else
        {
            db.update("precoAtacado", valoresPrecoAtacado, "_id=" + precoAtacadoDto.getId().toString(), null);
        }
        return precoAtacadoDto;
    }

    /**
     * Finds the band of one product with exactly this start and end quantity. String.valueOf turns
     * a null quantity into the text "null". A miss returns a new DTO with id 0, which
     * gravarPrecoAtacado would then insert.
     */
    public PrecoAtacadoDto obterprodutoByCodigo(Integer codigoproduto,String quantidadeInicial, String quantidadeFinal)  {
        PrecoAtacadoDto precoAtacadoDto = new PrecoAtacadoDto();
        String sqlPesquisa = obterInstrucaoSql() + " where codigoProduto = ?"
                                                 + " and quantidadeInicial = ?"
                                                 + " and quantidadeFinal = ?";
        Cursor c = db.rawQuery(sqlPesquisa, new String[]{codigoproduto.toString(), String.valueOf(quantidadeInicial), String.valueOf(quantidadeFinal)});
        // If several rows match, only the first is mapped.
        if(c.getCount() > 0) {
            c.moveToFirst();
                precoAtacadoDto = preencherPrecoAtacado(c);

            }
        else {
            precoAtacadoDto.setId(0);
            }
        c.close();
        return precoAtacadoDto;
        }


    /**
     * Looks up one band by _id; a null id throws on toString, and a miss yields a DTO with id 0.
     */
    public PrecoAtacadoDto obterPrecoAtacadoById(Integer id) {

        PrecoAtacadoDto precoAtacadoDto = new PrecoAtacadoDto();
        String sqlPesquisa = obterInstrucaoSql() + " where _id = '"+id.toString()+"'";

        Cursor c = db.rawQuery(sqlPesquisa, null);
        if(c.getCount()>0) {

            c.moveToFirst();

            precoAtacadoDto = preencherPrecoAtacado(c);
           }
        else {
            precoAtacadoDto.setId(0);
        }

        c.close();
        return precoAtacadoDto;
    }

    /**
     * Columns are located by name, so the SELECT in obterInstrucaoSql must keep these names. A
     * NULL column makes getString return null and the toString call throw.
     */
    private PrecoAtacadoDto preencherPrecoAtacado(Cursor cursor) {
        PrecoAtacadoDto precoAtacadoDto= new PrecoAtacadoDto();
        // obtem os campos do cursor para preenchimento do preco de atacado

        precoAtacadoDto.setCodigoProduto(Funcoes.obterValorCampoInteger(cursor.getString(cursor.getColumnIndex("codigoProduto")).toString()));
        precoAtacadoDto.setQuantidadeInicial(Funcoes.obterValorCampoDouble(cursor.getString(cursor.getColumnIndex("quantidadeInicial")).toString()));
        precoAtacadoDto.setQuantidadeFinal(Funcoes.obterValorCampoDouble(cursor.getString(cursor.getColumnIndex("quantidadeFinal")).toString()));
        precoAtacadoDto.setPercentualDesconto(Funcoes.obterValorCampoDouble(cursor.getString(cursor.getColumnIndex("percentualDesconto")).toString()));
        precoAtacadoDto.setValor_atacado(Funcoes.obterValorCampoDouble(cursor.getString(cursor.getColumnIndex("valor_atacado")).toString()));
        precoAtacadoDto.setId(Funcoes.obterValorCampoInteger(cursor.getString(cursor.getColumnIndex("_id")).toString()));
        return precoAtacadoDto;
    }

    /**
     * Returns percentualDesconto of the first band whose range holds quantidade, both ends
     * inclusive, or 0.0. Example: with bands 1 to 9 at 0 and 10 to 49 at 5, quantidade 10.0 adds
     * "10.0 >= quantidadeInicial and 10.0 <= quantidadeFinal" and yields 5.0. An empty code drops
     * the whole filter, quantity included, so the first row of the table is used.
     */
    public Double obterPercentualDesconto(String codigoProduto, Double quantidade)
    {
         String sql = obterInstrucaoSql();
         Double retorno = 0.0;
        String[] argumentos = null;
        if(!codigoProduto.toString().isEmpty())  // so vai achar se o codigo do produto for passado
        { sql += " where codigoProduto = ?"
                +" and "+quantidade.toString()+" >= quantidadeInicial and  " +quantidade.toString()+ "  <= quantidadeFinal";
          argumentos = new String[]{codigoProduto.toString()};
        }
        Cursor c = db.rawQuery(sql, argumentos);
        if (c.getCount() > 0) {
           c.moveToFirst();
           retorno = Funcoes.obterValorCampoDouble(c.getString(c.getColumnIndex("percentualDesconto")));

        }
        c.close();
        return retorno;
    }

    /**
     * Same band selection as obterPercentualDesconto but returns valor_atacado. A query that
     * throws is printed and leaves the cursor null, so the result falls back to 0.0.
     */
    public Double obterValorAtacado(String codigoProduto, Double quantidade)
    {
         String sql = obterInstrucaoSql();
         Double retorno = 0.0;
        String[] argumentos = null;

        if(!codigoProduto.toString().isEmpty())  // so vai achar se o codigo do produto for passado
        { sql += " where codigoProduto = ?"
                +" and "+quantidade.toString()+" >= quantidadeInicial and  " +quantidade.toString()+ "  <= quantidadeFinal";
          argumentos = new String[]{codigoProduto.toString()};
        }
        Cursor c = null;
        try {
            c = db.rawQuery(sql, argumentos);
        }
        catch (Exception ex)
         {
             ex.printStackTrace();
         }

        if (c != null && c.getCount() > 0) {
          c.moveToFirst();
          retorno = Funcoes.obterValorCampoDouble(c.getString(c.getColumnIndex("valor_atacado")));

        }
        if (c != null) {
            c.close();
        }
        return retorno;
    }


}
