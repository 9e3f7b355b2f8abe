/*
 * Lists the stored messages and opens a single message when tapped. The list is loaded through
 * MensagemDao into an adapter, and each tap passes the message id as a string to MensagemActivity
 * and finishes this screen. Back, or the return button, starts a new home screen with empty
 * extras.
 */
package br.com.bravaro.duosigandroid;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import br.com.bravaro.duosigandroid.banco.DatabaseHelper;
import br.com.bravaro.duosigandroid.dao.MensagemDao;
import br.com.bravaro.duosigandroid.dto.MensagemDto;

import java.util.ArrayList;

public class ListarMensagemActivity extends Activity {

	private ListView lstViewMensagem;
	private SQLiteDatabase db = null;// obtem os dados do banco de dados do
										// próprio aparelho android.

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listar_mensagem);

		listarMensagem();
	}

	@Override
	public void onBackPressed() {
		voltarTela();
	}

	private void voltarTela() {
		Intent activity = new Intent(this, InicioActivity.class);

		Bundle params = new Bundle();
		activity.putExtras(params);
		startActivity(activity);
		finish();

	}

	public void voltarTelaDadosCliente(View view) {
		voltarTela();
	}

	/*
	 * Lista as mensagens em um ListView.
	 */
	public void listarMensagem() {

		// Opened by name in private mode on each listing and closed at the end of this method,
		// once the rows are in memory.
		db = openOrCreateDatabase(DatabaseHelper.BANCO_DADOS,
				MODE_PRIVATE, null);

		MensagemDao mensagemDao = new MensagemDao(db, ListarMensagemActivity.this);

		ArrayList<MensagemDto> mensagens = new ArrayList<MensagemDto>();
		mensagens = mensagemDao.obterListaMensagem();

		final MensagemAdapter mensagemAdapter = new MensagemAdapter(
				getApplicationContext(), mensagens);

		lstViewMensagem = (ListView) findViewById(R.id.lstViewMensagem);
		lstViewMensagem.setAdapter(mensagemAdapter);

		// Ao selecionar uma mensagem, abre a tela da mensagem passando o id.
		lstViewMensagem.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView ad, View v, int position,
					long id) {
				// The tapped item is read from the adapter's loaded list, so the database needs no
				// reopening after the close below.
				MensagemDto mensagem = (MensagemDto) lstViewMensagem
						.getAdapter().getItem(position);

				Bundle params = new Bundle();
				params.putString("id", mensagem.getId().toString());

				Intent intent = new Intent(ListarMensagemActivity.this,
						MensagemActivity.class);
				intent.putExtras(params);

				startActivity(intent);
				// Finished so the list is not left on the back stack; the message screen must
				// start whatever screen follows.
				finish();
			}

		});
		// Closing after the listener is set is fine because the adapter and click handler work
		// only on the ArrayList already loaded.
		db.close();
	}

}
