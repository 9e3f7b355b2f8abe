package br.com.bravaro.duosigandroid.utilitarios;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;

import java.lang.reflect.Method;

/**
 * Message and yes/no dialogs, called on the main thread.
 */
public class ModalDialog {

	public void showAlertDialog(Context context, String mensagem) {
		new AlertDialog.Builder(context)
				.setMessage(mensagem)
				.setNegativeButton("Ok", null)
				.show();
	}

	/**
	 * Returns only after the person answers: true for "Sim", false for "Não". Meanwhile it runs
	 * the main thread's messages itself, taking each one from the queue like Looper.loop does
	 * (MessageQueue.next is not public), so the screen and the dialog keep working.
	 */
	public boolean showConfirmDialog(Context context, String pergunta) {
		final Boolean[] resposta = { null };
		DialogInterface.OnClickListener ouvinte = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				resposta[0] = which == DialogInterface.BUTTON_POSITIVE;
			}
		};
		new AlertDialog.Builder(context)
				.setMessage(pergunta)
				.setCancelable(false)
				.setPositiveButton("Sim", ouvinte)
				.setNegativeButton("Não", ouvinte)
				.show();
		MessageQueue fila = Looper.myQueue();
		while (resposta[0] == null) {
			Message mensagem;
			try {
				Method proxima = MessageQueue.class.getDeclaredMethod("next");
				proxima.setAccessible(true);
				mensagem = (Message) proxima.invoke(fila);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			mensagem.getTarget().dispatchMessage(mensagem);
		}
		return resposta[0];
	}
}
