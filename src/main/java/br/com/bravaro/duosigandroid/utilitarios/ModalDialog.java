package br.com.bravaro.duosigandroid.utilitarios;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

/**
 * Message and yes/no dialogs shown on the main thread.
 */
public class ModalDialog {

	public void showAlertDialog(Context context, String mensagem) {
		new AlertDialog.Builder(context)
				.setTitle("DuoSig")
				.setMessage(mensagem)
				.setNegativeButton("Ok", null)
				.show();
	}

	private boolean resposta;

	/**
	 * Waits for the answer in a nested message loop, so the screen keeps working while the
	 * question is open, and returns true when the person taps "Sim".
	 */
	public boolean showConfirmDialog(Context context, String pergunta) {
		final Handler handler = new Handler(Looper.getMainLooper());
		DialogInterface.OnClickListener ouvinte = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				resposta = which == DialogInterface.BUTTON_POSITIVE;
				handler.post(new Runnable() {
					@Override
					public void run() {
						throw new RespostaDada();
					}
				});
			}
		};
		new AlertDialog.Builder(context)
				.setTitle("DuoSig")
				.setMessage(pergunta)
				.setCancelable(false)
				.setPositiveButton("Sim", ouvinte)
				.setNegativeButton("Não", ouvinte)
				.show();
		try {
			Looper.loop();
		} catch (RespostaDada e) {
		}
		return resposta;
	}

	private static class RespostaDada extends RuntimeException {
	}
}
