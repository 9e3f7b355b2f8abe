/*
 * Shows one product's photo, read from a JPEG named after the product code in the DuoSig folder on
 * external storage. mostrarDados takes the code from the "codigoProduto" extra, opens the database
 * for a ProdutoDao lookup, creates the folder when absent, sets the image URI and closes the
 * database. Back, or the back button handler, only finishes the activity.
 */
package br.com.bravaro.duosigandroid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import br.com.bravaro.duosigandroid.banco.DatabaseHelper;
import br.com.bravaro.duosigandroid.dao.ProdutoDao;
import br.com.bravaro.duosigandroid.utilitarios.Funcoes;

import java.io.File;

public class VerImagemProdutoActivity extends Activity {

	private Context context;
	private Uri imgUri;
	private ImageView imagem;

	private SQLiteDatabase db;

	private Integer codigoProdutoImagem;
	private String codigoProduto;
	private String activityOrigem;

	public VerImagemProdutoActivity() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ver_imagem);

		mostrarDados();
	}

	/**
	 * Only stores the given context in the context field.
	 */
	public void MyAdapter(Context context) {

		this.context = context;

	}

	private void mostrarDados() {

		Intent intent = getIntent();
		Bundle params = intent.getExtras();

		db = DatabaseHelper.obterBancoDados(this);

		ProdutoDao produtoDao = new ProdutoDao(db, this);

		if (params != null) {
			codigoProduto = params.getString("codigoProduto");
			activityOrigem = params.getString("activity");

			// A missing "activity" extra is kept as an empty string rather than null.
			if (activityOrigem == null) {
				activityOrigem = "";
			}
		}


		codigoProdutoImagem = Funcoes.obterValorCampoInteger(codigoProduto);
		produtoDao.obterProdutoByCodigo(codigoProdutoImagem);
		imagem = (ImageView) findViewById(R.id.imageProduto);

		File dir = new File(Environment.getExternalStorageDirectory().getPath()
				+ "/DuoSig/");
		if (!dir.exists())
			dir.mkdirs();


		// For code 42 this points to the external storage path followed by /DuoSig/42.jpg.
		imgUri = Uri.parse(Environment.getExternalStorageDirectory().getPath()
				+ "/DuoSig/" + codigoProdutoImagem + ".jpg");

		try {
			imagem.setImageURI(imgUri);

			imagem.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

				}
			});
		} catch (Exception ex) {
			Toast.makeText(this, ex.toString(), Toast.LENGTH_LONG).show();

			ex.printStackTrace();
		}

		db.close();
	}

	public void onBackPressed() {
		voltarTela("");
	}

	public void executarVoltarTelaImagemProduto(View view) {
		onBackPressed();
	}

	/**
	 * Ignores its argument and only finishes, returning to the screen below this one.
	 */
	private void voltarTela(String codigoProduto) {

		finish();
	}

}
