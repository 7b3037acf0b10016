package com.branorio.apollowallet;

import android.content.Context;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Klasa szyfrujaca baze danych haslem glownym oraz zapisujaca i wczytujaca pliki tekstowe.
 * Obiekt jest serializowany i szyfrowany AES-GCM kluczem PBKDF2 z hasla. Wynikiem jest jedna
 * linia Base64: sol, IV i szyfrogram, bez znakow nowej linii i bez backslasha.
 */
public class Crypter {

	private static final int DLUGOSC_SOLI = 16;
	private static final int DLUGOSC_IV = 12;
	private static final int ITERACJE = 10000;

	private final SecureRandom losowy = new SecureRandom();

	/**
	 * Zadne z wywolan nie pokazuje znaczenia obu liczb, wiec nie zmieniaja one dzialania.
	 */
	public Crypter(Context context, int parametr1, int parametr2) {
	}

	/**
	 * @return zawartosc pliku lub null, gdy pliku nie ma lub nie da sie go przeczytac
	 */
	public static String wczytajStringZPliku(String sciezka, String nazwa) {
		File plik = new File(sciezka + File.separator + nazwa);
		try (FileInputStream wejscie = new FileInputStream(plik)) {
			byte[] bajty = new byte[(int) plik.length()];
			int przeczytano = 0;
			while (przeczytano < bajty.length) {
				int n = wejscie.read(bajty, przeczytano, bajty.length - przeczytano);
				if (n < 0)
					break;
				przeczytano += n;
			}
			return new String(bajty, 0, przeczytano, StandardCharsets.UTF_8);
		} catch (Exception e) {
			ALog.d("", "Crypter.wczytajStringZPliku(): Nie wczytano pliku " + nazwa + ": " + e.toString());
			return null;
		}
	}

	/**
	 * Zapisuje tekst do pliku, zastepujac go. Bez tekstu (na przyklad gdy szyfrowanie sie nie
	 * udalo) plik zostaje nietkniety.
	 * @return true, jesli zapisano
	 */
	public static boolean zapiszStringDoPliku(String sciezka, String nazwa, String tresc) {
		try {
			byte[] bajty = tresc.getBytes(StandardCharsets.UTF_8);
			try (FileOutputStream wyjscie = new FileOutputStream(sciezka + File.separator + nazwa)) {
				wyjscie.write(bajty);
			}
			return true;
		} catch (Exception e) {
			ALog.w("", "Crypter.zapiszStringDoPliku(): Nie zapisano pliku " + nazwa + ": " + e.toString());
			return false;
		}
	}

	/**
	 * @return zaszyfrowany obiekt jako jedna linia tekstu lub null, gdy sie nie udalo
	 */
	public String szyfruj(Object obiekt, String haslo) {
		try {
			ByteArrayOutputStream bajty = new ByteArrayOutputStream();
			ObjectOutputStream strumien = new ObjectOutputStream(bajty);
			strumien.writeObject(obiekt);
			strumien.close();

			byte[] sol = new byte[DLUGOSC_SOLI];
			byte[] iv = new byte[DLUGOSC_IV];
			losowy.nextBytes(sol);
			losowy.nextBytes(iv);
			Cipher szyfr = Cipher.getInstance("AES/GCM/NoPadding");
			szyfr.init(Cipher.ENCRYPT_MODE, klucz(haslo, sol), new GCMParameterSpec(128, iv));
			byte[] szyfrogram = szyfr.doFinal(bajty.toByteArray());

			byte[] wynik = new byte[DLUGOSC_SOLI + DLUGOSC_IV + szyfrogram.length];
			System.arraycopy(sol, 0, wynik, 0, DLUGOSC_SOLI);
			System.arraycopy(iv, 0, wynik, DLUGOSC_SOLI, DLUGOSC_IV);
			System.arraycopy(szyfrogram, 0, wynik, DLUGOSC_SOLI + DLUGOSC_IV, szyfrogram.length);
			return Base64.encodeToString(wynik, Base64.NO_WRAP);
		} catch (Exception e) {
			ALog.w("", "Crypter.szyfruj(): Wyjatek przy szyfrowaniu: " + e.toString());
			return null;
		}
	}

	/**
	 * Oba wywolania uzywaja wyniku od razu, wiec szyfruje w tym samym watku.
	 */
	public String szyfrujAsynchronicznie(Object obiekt, String haslo) {
		return szyfruj(obiekt, haslo);
	}

	/**
	 * @param sluchacz kazde wywolanie podaje null
	 * @return odszyfrowany obiekt lub null przy zlym lub pustym hasle albo uszkodzonym tekscie
	 */
	public Object deszyfrujAsynchronicznie(String tekst, String haslo, Object sluchacz) {
		try {
			byte[] dane = Base64.decode(tekst, Base64.NO_WRAP);
			byte[] sol = new byte[DLUGOSC_SOLI];
			System.arraycopy(dane, 0, sol, 0, DLUGOSC_SOLI);
			Cipher szyfr = Cipher.getInstance("AES/GCM/NoPadding");
			szyfr.init(Cipher.DECRYPT_MODE, klucz(haslo, sol), new GCMParameterSpec(128, dane, DLUGOSC_SOLI, DLUGOSC_IV));
			byte[] jawne = szyfr.doFinal(dane, DLUGOSC_SOLI + DLUGOSC_IV, dane.length - DLUGOSC_SOLI - DLUGOSC_IV);
			ObjectInputStream strumien = new ObjectInputStream(new ByteArrayInputStream(jawne));
			Object obiekt = strumien.readObject();
			strumien.close();
			return obiekt;
		} catch (Exception e) {
			ALog.d("", "Crypter.deszyfrujAsynchronicznie(): Nie odszyfrowano: " + e.toString());
			return null;
		}
	}

	private static SecretKeySpec klucz(String haslo, byte[] sol) throws Exception {
		PBEKeySpec specyfikacja = new PBEKeySpec(haslo.toCharArray(), sol, ITERACJE, 256);
		byte[] klucz = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(specyfikacja).getEncoded();
		return new SecretKeySpec(klucz, "AES");
	}
}
