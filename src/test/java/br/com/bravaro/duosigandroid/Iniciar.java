/*
 * Launches the app the way a device launcher would and records what the first screen shows. It
 * asks the package manager for the activity answering a MAIN/LAUNCHER intent in this package and
 * builds that activity under Robolectric with the same intent. It then walks the window's view
 * tree, printing each visible text, and draws the decor view into a PNG. Native graphics mode is
 * set on the class so that drawing renders real pixels.
 */
package br.com.bravaro.duosigandroid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app the way its host does, not a test: resolves the manifest's MAIN/LAUNCHER activity,
 * launches it under Robolectric, prints what the screen shows and saves it to target/tela-inicial.png.
 * Run with: mvn test -Dtest=Iniciar
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Iniciar {

	@Test
	public void iniciar() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(context.getPackageName());
		// Takes the first match; if the manifest has no launcher activity, the list is empty and
		// get(0) throws.
		ResolveInfo launcher = context.getPackageManager().queryIntentActivities(intent, 0).get(0);
		// The class name is set on the intent so the built activity receives the explicit intent a
		// launch would carry.
		intent.setClassName(context, launcher.activityInfo.name);
		// setup() takes the activity through create, start and resume and makes it visible, so the
		// views are laid out before drawing.
		Activity tela = Robolectric.buildActivity(
				Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), intent).setup().get();

		System.out.println("Tela: " + launcher.activityInfo.name + " - título \"" + tela.getTitle() + "\"");
		View raiz = tela.getWindow().getDecorView();
		imprimirTextos(raiz);

		// The size comes from the laid-out decor view; a width or height of 0 would make
		// createBitmap throw.
		Bitmap imagem = Bitmap.createBitmap(raiz.getWidth(), raiz.getHeight(), Bitmap.Config.ARGB_8888);
		raiz.draw(new Canvas(imagem));
		// A relative path is resolved against the working directory, so a target folder must exist
		// there.
		File arquivo = new File("target/tela-inicial.png");
		try (FileOutputStream saida = new FileOutputStream(arquivo)) {
			// The quality value of 100 has no effect on PNG, which is lossless.
			imagem.compress(Bitmap.CompressFormat.PNG, 100, saida);
		}
		System.out.println("Imagem da tela: " + arquivo.getAbsolutePath());
	}

	/**
	 * Depth-first, in child order; TextView subclasses such as buttons and edit fields are printed
	 * too. Only the view's own visibility is checked, so a visible child of a hidden parent still
	 * prints.
	 */
	private void imprimirTextos(View view) {
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
			System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup grupo = (ViewGroup) view;
			for (int i = 0; i < grupo.getChildCount(); i++) {
				imprimirTextos(grupo.getChildAt(i));
			}
		}
	}
}
