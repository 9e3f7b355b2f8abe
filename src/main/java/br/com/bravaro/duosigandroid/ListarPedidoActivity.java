/*
 * Shows a client's orders from the local SQLite database in a list and lets the user act on one
 * through a menu dialog. onCreate reads the client code and the caller's name from the intent
 * extras, then listarPedido fills the list through PedidoDao and PedidoAdapter. Tapping an order
 * stores it in the static DatabaseHelper.pedido, which the nested dialog listeners read to email
 * it, open it for editing or delete it with its product rows. Going back returns to the screen
 * named by the caller, passing the client code along.
 */
package br.com.bravaro.duosigandroid;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import br.com.bravaro.duosigandroid.banco.DatabaseHelper;
import br.com.bravaro.duosigandroid.dao.PedidoDao;
import br.com.bravaro.duosigandroid.dto.PedidoDto;

import java.util.ArrayList;

public class ListarPedidoActivity extends Activity {
    private ListView lstViewPedido;
    /**
     * Client code from the "codigoCliente" extra. It is set to an empty string when the extras
     * exist but lack that key, and stays null when there are no extras at all.
     */
    private String codigoCliente;
    /**
     * Name of the launching screen from the "activity" extra; voltarTela compares it with
     * "InicioActivity" to pick where to go back.
     */
    private String activityChamadora;
    private SQLiteDatabase db;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listar_pedido);
        // mostrarDados must run first so codigoCliente is set before it is passed to the query.
        mostrarDados();
        listarPedido(codigoCliente);

    }

    @Override
    public void onBackPressed(){
        voltarTela();
    }
    private void voltarTela(){
        Intent intent;
       // Any caller other than "InicioActivity" falls through to DadosClienteActivity.
       if (activityChamadora.equals("InicioActivity")) {
            intent = new Intent(ListarPedidoActivity.this, InicioActivity.class);
        }else {
            intent = new Intent(ListarPedidoActivity.this, DadosClienteActivity.class);
        }
        Bundle params = new Bundle();
        // The client code is passed back so the target screen can reopen the same client.
        params.putString("codigoCliente", codigoCliente);
        intent.putExtras(params);
        startActivity(intent);
        // finish removes this screen from the back stack, so going back from the target does not
        // land here again.
        finish();

    }

    private void mostrarDados(){
        Intent intent = getIntent();
        Bundle params = intent.getExtras();
        // Without extras, both fields keep their null defaults.
        if (params!=null) {
            if (params.getString("codigoCliente")!=null) {
                codigoCliente = params.getString("codigoCliente");
            } else {
                codigoCliente = "";
            }
            activityChamadora =  params.getString("activity");
        }
    }
    /**
     * Click handler for a button in the layout; it behaves like the system back key.
     */
    public void voltarTelaDadosCliente(View view){
        voltarTela();
    }

    public void listarPedido(String codigoCliente){
        db = openOrCreateDatabase(DatabaseHelper.BANCO_DADOS, Context.MODE_PRIVATE, null);
        PedidoDao pedidoDao = new PedidoDao(db, this);
        ArrayList<PedidoDto> pedidos = new ArrayList<>();
        // The DAO's list replaces the empty one created above, and the client code selects whose
        // orders are listed.
        pedidos = pedidoDao.obterListaPedidoAguardando(codigoCliente);
        PedidoAdapter pedidoAdapter = new PedidoAdapter(getApplicationContext(), pedidos);
        lstViewPedido = (ListView) findViewById(R.id.lstViewPedido);
        lstViewPedido.setAdapter(pedidoAdapter);
        lstViewPedido.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView ad, View v, int position, long id) {
                PedidoDto pedido = (PedidoDto) lstViewPedido.getAdapter().getItem(position);
                // The chosen order is kept in a static field because the dialog callbacks below
                // run later and read it from there rather than from this local.
                DatabaseHelper.pedido = pedido;
                AlertDialog.Builder mensagem = new AlertDialog.Builder(ListarPedidoActivity.this);
                String[] lista = new String[]{
                        "Enviar Pedido Email", "Editar Pedido", "Excluir ", "Sair"
                };
                mensagem.setTitle("Escolha uma opção-B");
                mensagem.setItems(lista, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        // The index matches the position in lista: 0 is email, 1 is edit and 2 is
                        // delete. Index 3 ("Sair") reaches default, so the menu just closes.
                        switch (item) {
                            case 0:
                                Bundle params = new Bundle();
                                params.putString("activity","ListarPedidoActivity");
                                Intent intent = new Intent(ListarPedidoActivity.this, EnviarEmailActivity.class);
                                // The email screen gets the client code, client email and order
                                // number as strings, plus this screen's name in "activity".
                                params.putString("codigoCliente", DatabaseHelper.pedido.getCliente().getCodigo().toString());
                                params.putString("emailCliente", DatabaseHelper.pedido.getCliente().getEmail().toString());
                                params.putString("numeroPedido", DatabaseHelper.pedido.getNumeroPedido().toString());
                                intent.putExtras(params);
                                startActivity(intent);
                                finish();
                                break;
                            case 1:
                               // Only the client code and caller name are sent; the chosen order
                               // stays in DatabaseHelper.pedido.
                               params = new Bundle();
                                params.putString("activity","ListarPedidoActivity");
                                intent = new Intent(ListarPedidoActivity.this, PedidoActivity.class);
                                params.putString("codigoCliente", DatabaseHelper.pedido.getCliente().getCodigo().toString());
                                intent.putExtras(params);
                                startActivity(intent);
                                finish();
                            break;
                            case 2:
                                new AlertDialog.Builder(ListarPedidoActivity.this)

                                        .setTitle("Exclusão")
                                        .setMessage("Confirma a exclusão desse Pedido ")
                                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {

                                            public void onClick(DialogInterface dialog, int which) {
                                                // The order row is deleted by its _id and its
                                                // product rows by the order number. Each method
                                                // opens and closes its own connection, because db
                                                // was already closed when the list was built.
                                                apagarPedidoCliente(DatabaseHelper.pedido);
                                                apagarProdutoPedido(DatabaseHelper.pedido);
                                                Toast.makeText(ListarPedidoActivity.this, "Pedido deletado com sucesso", Toast.LENGTH_LONG).show();
                                                // Finishing and restarting with the same intent
                                                // reruns onCreate with the same extras, so the list
                                                // is queried again without the deleted order.
                                                finish();
                                                startActivity(getIntent());
                                            }
                                        })
                                        .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {}}).show();

                                break;
                            default:
                                break;
                        }

                    }
                });
                mensagem.show();
            }
        });
        // Closing here works because the listeners never use db; the delete methods reopen the
        // database themselves.
        db.close();
    }


    public void apagarPedidoCliente(PedidoDto pedidoDto){
        db = openOrCreateDatabase(DatabaseHelper.BANCO_DADOS, Context.MODE_PRIVATE, null);
        db.execSQL("delete from pedido where _id = ?", new Object[]{pedidoDto.getId()});
        db.close();
    }

    public void apagarProdutoPedido(PedidoDto pedidoDto){
        db = openOrCreateDatabase(DatabaseHelper.BANCO_DADOS, Context.MODE_PRIVATE, null);
        db.execSQL("delete from produtopedido where numeroPedido = ?", new Object[]{pedidoDto.getNumeroPedido()});
        db.close();
    }
}
