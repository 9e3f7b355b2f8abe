/*
 * Reads and writes rows of the SQLite "financeiro" table and maps each row to a FinanceiroDto.
 * Every query starts from the column list in obterInstrucaoSql and maps rows through
 * preencherfinanceiro, so the two must name the same columns. obterListaFinanceiro also adds up
 * the document values of the rows it loads into a field that getValorTotalFinanceiro returns, so
 * the total is only meaningful after that call. gravarFinanceiro chooses between insert and update
 * from the DTO's id.
 */
package br.com.bravaro.duosigandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import br.com.bravaro.duosigandroid.dto.FinanceiroDto;
import br.com.bravaro.duosigandroid.utilitarios.Funcoes;

import java.util.ArrayList;

public class FinanceiroDao {

    
    private SQLiteDatabase db;
    private Context context;
    /**
     * Sum of valorDocumento over the rows last loaded by obterListaFinanceiro. It stays null until
     * that method or the setter assigns it.
     */
    private Double valorTotalFinanceiro;
    
    public FinanceiroDao(SQLiteDatabase db, Context context)
    {
        this.db = db;
        this.context = context;
    }

    /**
     * Shared select that callers extend with where clauses. Its trailing space keeps an appended
     * clause apart from the table name.
     */
    public String obterInstrucaoSql()
    {
        return "select _id, codigoCliente, numeroDocumento, dataVencimento, valorDocumento, statusDuplicata from financeiro ";
    }
    
    /**
     * Removes every row but keeps the table itself.
     */
    public void apagarTabela()
    {
        String comando = "delete from financeiro";
        this.db.execSQL(comando);
    }
    
    public ArrayList<FinanceiroDto> obterListaFinanceiro(String codigoCliente)
    {
        String sql = obterInstrucaoSql();        
        String[] argumentos = null;
        ArrayList<FinanceiroDto> financeiros = new ArrayList<FinanceiroDto>();
                
        // Resets the total so that each call sums only its own rows. For example, documents of
        // 10.50 and 4.50 leave it at 15.00.
        this.setValorTotalFinanceiro(0.00);
        
        // An empty code adds no filter, so every client's rows are returned and argumentos stays
        // null, since the SQL then has no placeholder. A null code throws NullPointerException
        // here.
        if (!codigoCliente.isEmpty())
        {
            sql += " where codigoCliente = ?";
            argumentos = new String[] { codigoCliente };
        }
        
        Cursor cursor = this.db.rawQuery(sql, argumentos);

        // On an empty result moveToFirst leaves the cursor past the end, so the loop is skipped
        // and the method returns an empty list with a total of 0.00.
        cursor.moveToFirst();

        while(!cursor.isAfterLast())
        {
            FinanceiroDto financeiro = new FinanceiroDto();

            financeiro =  preencherfinanceiro(cursor);

            financeiros.add(financeiro);
            
            this.setValorTotalFinanceiro(this.getValorTotalFinanceiro() + financeiro.getValorDocumento());
            
            cursor.moveToNext();
        }

        // The DTOs already hold the values they read, so the cursor can be closed before the list
        // is returned.
        cursor.close();

        return financeiros;
    }
    
    /**
     * A null or zero id inserts a new row and lets SQLite assign _id. Any other id updates every
     * row whose numeroDocumento matches, so the document number, not the id, picks the rows to
     * change. The same object comes back unchanged, and the new _id is not written into it.
     */
    public FinanceiroDto gravarFinanceiro(FinanceiroDto Obj)
    {
        ContentValues valores = new ContentValues();
        // These toString calls throw NullPointerException if the code, value or status is null.
        valores.put("codigoCliente", Obj.getCodigoCliente().toString());
        valores.put("numeroDocumento", Obj.getNumeroDocumento());
        valores.put("dataVencimento", Obj.getDataVencimento());
        valores.put("valorDocumento", Obj.getValorDocumento().toString());
        valores.put("statusDuplicata", Obj.getStatusDuplicata().toString());

         if ( Obj.getId() == null || Obj.getId().intValue() == 0)
         {
            //insert
            this.db.insert("financeiro", "_id", valores);

         }
         else
         {
             //update
             this.db.update("financeiro", valores,"numeroDocumento = ?", new String[] { Obj.getNumeroDocumento() });
         }

        return Obj;
    }
    
    /**
     * Returns a blank FinanceiroDto rather than null when nothing matches. When several rows
     * match, only the first is mapped.
     */
    public FinanceiroDto obterfinanceiroByNumeroDocumento(String numeroDocumento)
    {
        FinanceiroDto financeiroRetorno = new FinanceiroDto();
        
        String sqlPesquisa = obterInstrucaoSql() + " where numeroDocumento = ?";
        
        Cursor cursor = this.db.rawQuery(sqlPesquisa, new String[] { numeroDocumento });

        if ( cursor.getCount() > 0)
        {
            cursor.moveToFirst();
            
            financeiroRetorno = preencherfinanceiro(cursor);
        }    
        
        cursor.close();
        return financeiroRetorno;
    }

    /**
     * Same lookup as above, keyed on _id, with the id compared as a quoted text literal.
     */
    public FinanceiroDto obterfinanceiroById(Integer id)
    {
        FinanceiroDto financeiroRetorno = new FinanceiroDto();

        String sqlPesquisa = obterInstrucaoSql() + " where _id = '" + id.toString() + "'";

        Cursor cursor = this.db.rawQuery(sqlPesquisa, null);

        if ( cursor.getCount() > 0)
        {
            cursor.moveToFirst();

            financeiroRetorno = preencherfinanceiro(cursor);


        }

        cursor.close();
        return financeiroRetorno;
    }

    /**
     * Maps the row at the cursor's current position, so the caller must have moved the cursor
     * there first. Each column is read as a string and converted by the Funcoes helpers.
     */
    private FinanceiroDto preencherfinanceiro(Cursor cursor) {

        FinanceiroDto financeiroRetorno = new FinanceiroDto();


        financeiroRetorno.setCodigoCliente(Funcoes.obterValorCampoInteger(cursor.getString(cursor.getColumnIndex("codigoCliente")).toString()));
        financeiroRetorno.setId(Funcoes.obterValorCampoInteger(cursor.getString(cursor.getColumnIndex("_id")).toString()));
        financeiroRetorno.setNumeroDocumento(Funcoes.obterValorCampoString(cursor.getString(cursor.getColumnIndex("numeroDocumento"))));
        financeiroRetorno.setDataVencimento(Funcoes.obterValorCampoString(cursor.getString(cursor.getColumnIndex("dataVencimento"))));
        financeiroRetorno.setStatusDuplicata(Funcoes.obterValorCampoString(cursor.getString(cursor.getColumnIndex("statusDuplicata"))));

        // troca o separador decimal gravado (ponto) por vírgula antes da conversão
        String valor = cursor.getString(cursor.getColumnIndex("valorDocumento")).toString().replace(".", ",");

        // For example, a stored "12.5" reaches the conversion as "12,5".
        financeiroRetorno.setValorDocumento(Funcoes.obterValorCampoDouble(valor));

        return financeiroRetorno;

    }

    public Double getValorTotalFinanceiro() {
        return valorTotalFinanceiro;
    }

    public void setValorTotalFinanceiro(Double valorTotalFinanceiro) {
        this.valorTotalFinanceiro = valorTotalFinanceiro;
    }
}
