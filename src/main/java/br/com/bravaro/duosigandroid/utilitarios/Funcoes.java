/*
 * Static helpers that turn text field values into String, Integer, Double or Date, falling back to
 * an empty string, zero or the current date when the input is null or will not parse. They also
 * include an uppercase MD5 hex digest, a locale-aware number parser and a dd/MM/yyyy date parser.
 * The methods share no state and can be called in any order.
 */
package br.com.bravaro.duosigandroid.utilitarios;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Funcoes {

	public static String obterValorCampoString(String value) {
		return value == null ? "" : value;
	}

	public static Integer obterValorCampoInteger(String value) {
		if (value == null) {
			return 0;
		} else {
			try {
				// Out-of-range values such as "99999999999" or text with spaces throw inside
				// valueOf and come back as 0.
				return Integer.valueOf(value);
			} catch (Exception ex) {
				return 0;
			}
		}
	}

	public static Double obterValorCampoDouble(String value) {
		Double retorno = 0.00;
		if (value == null || value.equals("")) {
			value = "0";
		}
		// Strips the currency sign and turns the decimal comma into a dot, so "R$ 12,50" becomes "
		// 12.50", which Double.valueOf reads as 12.5 after trimming.
		value = value.replace("R", "");
		value = value.replace("$", "");
		value = value.replace(",", ".");
		if (value == null) {
			return 0.00d;
		} else {
			try {
				return Double.valueOf(value);
			} catch (Exception ex) {
				return 0.00d;
			}
		}

	}

	public static Double obterValorCampoDoubleVirgula(String value) {
		Double retorno = 0.00;

		// Unlike obterValorCampoDouble, an empty string is not replaced by "0" here; it fails to
		// parse and yields 0.0 through the catch.
		if (value != null) {
			value = value.replace("R", "");
			value = value.replace("$", "");
			value = value.replace(",", ".");
		}
		if (value == null) {
			return 0.00d;
		} else {
			try {
				return Double.valueOf(value);
			} catch (Exception ex) {
				return 0.00d;
			}
		}

	}

	public static Date obterValorCampoDate(String value) {
		Date retorno = new Date();
		if (value == null) {
			return new Date();
		} else {
			try {
				// A null or unparseable value gives the current date instead of an error.
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
				return dateFormat.parse(value);
			} catch (Exception ex) {
				return new Date();
			}
		}

	}

	public static Boolean isNumero(String numero) {
		Boolean retorno = true;
		try {
			// A null argument raises NullPointerException, which this catch does not handle.
			Double num = Double.parseDouble(numero);
		} catch (NumberFormatException e) {
			retorno = false;
		}

		return retorno;
	}

	public static final String md5(final String s) {
		final String MD5 = "MD5";
		try {
			MessageDigest digest = java.security.MessageDigest
					.getInstance(MD5);
			digest.update(s.getBytes());
			byte messageDigest[] = digest.digest();

			StringBuffer hexString = new StringBuffer();
			for (int i = 0; i < messageDigest.length; i++) {
				// Masking with 0xFF avoids sign extension, so byte -1 becomes "ff" rather than
				// "ffffffff".
				String h = Integer.toHexString(0xFF & messageDigest[i]);
				// Pads single-digit values, so byte 10 gives "0a" and every byte adds exactly two
				// characters.
				while (h.length() < 2)
					h = "0" + h;
				hexString.append(h);
			}
			return hexString.toString().toUpperCase();

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		// Reached only when the MD5 algorithm is unavailable.
		return "";
	}
	
	public static String obterValorFinanceiro(String texto){
		// "12.5" becomes "12,5"; a null text throws NullPointerException.
		return texto.replace(".", ",");
	}
	
	
	  public static void main(String[] args) throws Exception {
          String numero="1.254,25";
           Locale locale = new Locale("pt", "BR");

           // With pt-BR symbols, "." is the grouping mark and "," the decimal mark, so this yields
           // 1254.25.
           Double teste=convertNumber(numero, null, locale);

           double numeroDouble=teste.doubleValue();
         }
	
	
	 
	 public static Double convertNumber(String  number, String format, Locale locale) {
            
	        DecimalFormat df;
	        if(format == null) {
	            df = new DecimalFormat(
	                    "0.00");
	        }
	        else {
	            df = new DecimalFormat(format);
	            
	        }
	        df.setDecimalFormatSymbols(new DecimalFormatSymbols(locale));
	                     df.setGroupingSize(3);
	                     df.setGroupingUsed(true);
	                     Double valor = 0.00;
	        try {                    
	        	valor=df.parse(number).doubleValue();
	        } 
	        catch (Exception ex) {
	            // Any parse failure, including a null number, gives 0.0.
	            valor = 0.00;
	        }
	                    return valor;
	 }
	 
	 public static Date formataData(String data)throws Exception{        
	        Date date = null;        
	        try {
	            // Null or empty input returns null, while a badly formed date propagates the
	            // ParseException.
	            if(data != null && !data.equals("") ){
	                SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");            
	                date = formatter.parse(data);           
	            }            
	            
	        } catch (ParseException e) {
	            throw e;
	        }        
	        return date;
	    } 
	 
	 
	
}
