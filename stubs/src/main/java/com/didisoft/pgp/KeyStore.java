// Stand-in for com.didisoft.pgp.KeyStore of the DidiSoft OpenPGP Library for Java, a commercial
// library that no package registry serves: a file of OpenPGP key rings, done on BouncyCastle.
// The file holds the binary key rings inside a message encrypted (AES-256, integrity checked)
// with the store password; secret keys keep their own passphrases.
package com.didisoft.pgp;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.bouncycastle.bcpg.ArmoredInputStream;
import org.bouncycastle.bcpg.ArmoredOutputStream;
import org.bouncycastle.bcpg.CompressionAlgorithmTags;
import org.bouncycastle.bcpg.HashAlgorithmTags;
import org.bouncycastle.bcpg.PublicKeyAlgorithmTags;
import org.bouncycastle.bcpg.SymmetricKeyAlgorithmTags;
import org.bouncycastle.bcpg.sig.KeyFlags;
import org.bouncycastle.crypto.AsymmetricCipherKeyPairGenerator;
import org.bouncycastle.crypto.CryptoServicesRegistrar;
import org.bouncycastle.crypto.agreement.DHStandardGroups;
import org.bouncycastle.crypto.generators.DSAKeyPairGenerator;
import org.bouncycastle.crypto.generators.ElGamalKeyPairGenerator;
import org.bouncycastle.crypto.generators.ElGamalParametersGenerator;
import org.bouncycastle.crypto.generators.RSAKeyPairGenerator;
import org.bouncycastle.crypto.params.DHParameters;
import org.bouncycastle.crypto.params.DSAKeyGenerationParameters;
import org.bouncycastle.crypto.params.DSAParameters;
import org.bouncycastle.crypto.params.ElGamalKeyGenerationParameters;
import org.bouncycastle.crypto.params.ElGamalParameters;
import org.bouncycastle.crypto.params.RSAKeyGenerationParameters;
import org.bouncycastle.openpgp.PGPEncryptedDataGenerator;
import org.bouncycastle.openpgp.PGPEncryptedDataList;
import org.bouncycastle.openpgp.PGPKeyPair;
import org.bouncycastle.openpgp.PGPKeyRing;
import org.bouncycastle.openpgp.PGPKeyRingGenerator;
import org.bouncycastle.openpgp.PGPLiteralData;
import org.bouncycastle.openpgp.PGPLiteralDataGenerator;
import org.bouncycastle.openpgp.PGPPBEEncryptedData;
import org.bouncycastle.openpgp.PGPPublicKey;
import org.bouncycastle.openpgp.PGPPublicKeyRing;
import org.bouncycastle.openpgp.PGPSecretKeyRing;
import org.bouncycastle.openpgp.PGPSignature;
import org.bouncycastle.openpgp.PGPSignatureSubpacketGenerator;
import org.bouncycastle.openpgp.PGPUtil;
import org.bouncycastle.openpgp.bc.BcPGPObjectFactory;
import org.bouncycastle.openpgp.operator.PBESecretKeyEncryptor;
import org.bouncycastle.openpgp.operator.bc.BcPBEDataDecryptorFactory;
import org.bouncycastle.openpgp.operator.bc.BcPBEKeyEncryptionMethodGenerator;
import org.bouncycastle.openpgp.operator.bc.BcPBESecretKeyEncryptorBuilder;
import org.bouncycastle.openpgp.operator.bc.BcPGPContentSignerBuilder;
import org.bouncycastle.openpgp.operator.bc.BcPGPDataEncryptorBuilder;
import org.bouncycastle.openpgp.operator.bc.BcPGPDigestCalculatorProvider;
import org.bouncycastle.openpgp.operator.bc.BcPGPKeyPair;

/**
 * A password protected file of OpenPGP key pairs and public keys.
 */
public class KeyStore {

	private static final Map<String, Integer> HASHES = Map.of("MD5", HashAlgorithmTags.MD5,
			"SHA1", HashAlgorithmTags.SHA1, "RIPEMD160", HashAlgorithmTags.RIPEMD160,
			"SHA224", HashAlgorithmTags.SHA224, "SHA256", HashAlgorithmTags.SHA256,
			"SHA384", HashAlgorithmTags.SHA384, "SHA512", HashAlgorithmTags.SHA512);
	private static final Map<String, Integer> CIPHERS = Map.of("IDEA", SymmetricKeyAlgorithmTags.IDEA,
			"TRIPLEDES", SymmetricKeyAlgorithmTags.TRIPLE_DES, "CAST5", SymmetricKeyAlgorithmTags.CAST5,
			"BLOWFISH", SymmetricKeyAlgorithmTags.BLOWFISH, "TWOFISH", SymmetricKeyAlgorithmTags.TWOFISH,
			"AES128", SymmetricKeyAlgorithmTags.AES_128, "AES192", SymmetricKeyAlgorithmTags.AES_192,
			"AES256", SymmetricKeyAlgorithmTags.AES_256);
	private static final Map<String, Integer> ZIPS = Map.of("UNCOMPRESSED", CompressionAlgorithmTags.UNCOMPRESSED,
			"ZIP", CompressionAlgorithmTags.ZIP, "ZLIB", CompressionAlgorithmTags.ZLIB,
			"BZIP2", CompressionAlgorithmTags.BZIP2);

	private final String fileName;
	private final char[] password;
	private final Map<Long, KeyPairInformation> keys = new LinkedHashMap<>();
	private boolean autoSave = true;
	private boolean backupOnSave = true;

	/**
	 * Opens a key store file, or starts an empty one if the file is missing or empty.
	 *
	 * @param fileName the key store file
	 * @param password the password of the file
	 * @throws IOException if the file can't be read
	 * @throws PGPException if the password is wrong or the file is no key store
	 */
	public KeyStore(String fileName, String password) throws IOException, PGPException {
		this.fileName = fileName;
		this.password = (password != null ? password : "").toCharArray();
		File file = new File(fileName);
		if (file.length() > 0) {
			try (InputStream in = new BufferedInputStream(new FileInputStream(file))) {
				Object data = new BcPGPObjectFactory(in).nextObject();
				if (!(data instanceof PGPEncryptedDataList)) {
					throw new PGPException("Not a key store file: " + fileName);
				}
				PGPPBEEncryptedData sealed = (PGPPBEEncryptedData) ((PGPEncryptedDataList) data).get(0);
				InputStream clear = sealed.getDataStream(new BcPBEDataDecryptorFactory(this.password, new BcPGPDigestCalculatorProvider()));
				PGPLiteralData literal = (PGPLiteralData) new BcPGPObjectFactory(clear).nextObject();
				byte[] rings = literal.getDataStream().readAllBytes();
				if (!sealed.verify()) {
					throw new PGPException("Key store file is damaged: " + fileName);
				}
				readRings(new ByteArrayInputStream(rings));
			} catch (PGPException e) {
				throw e;
			} catch (org.bouncycastle.openpgp.PGPException | ClassCastException e) {
				throw new PGPException("Cannot open key store " + fileName + " (wrong password?)", e);
			}
		}
	}

	/**
	 * @param autoSave true to write the file after each change (the default)
	 */
	public void setAutoSave(boolean autoSave) {
		this.autoSave = autoSave;
	}

	/**
	 * @param backupOnSave true to copy the old file to FILE.bak before writing it (the default)
	 */
	public void setBackupOnSave(boolean backupOnSave) {
		this.backupOnSave = backupOnSave;
	}

	/**
	 * Writes the key store file.
	 *
	 * @throws IOException if the file can't be written
	 * @throws PGPException if the encryption fails
	 */
	public void save() throws IOException, PGPException {
		ByteArrayOutputStream rings = new ByteArrayOutputStream();
		for (KeyPairInformation key : keys.values()) {
			key.getRawPublicKeyRing().encode(rings);
			if (key.hasPrivateKey()) {
				key.getRawPrivateKeyRing().encode(rings);
			}
		}
		File file = new File(fileName);
		if (backupOnSave && file.length() > 0) {
			Files.copy(file.toPath(), Paths.get(fileName + ".bak"), StandardCopyOption.REPLACE_EXISTING);
		}
		PGPEncryptedDataGenerator generator = new PGPEncryptedDataGenerator(
				new BcPGPDataEncryptorBuilder(SymmetricKeyAlgorithmTags.AES_256).setWithIntegrityPacket(true).setSecureRandom(new SecureRandom()));
		generator.addMethod(new BcPBEKeyEncryptionMethodGenerator(password));
		try (OutputStream out = new FileOutputStream(file); OutputStream sealed = generator.open(out, new byte[4096]);
				OutputStream literal = new PGPLiteralDataGenerator().open(sealed, PGPLiteralData.BINARY, "keystore", rings.size(), new Date())) {
			rings.writeTo(literal);
		} catch (org.bouncycastle.openpgp.PGPException e) {
			throw new PGPException("Cannot write key store " + fileName, e);
		}
	}

	/**
	 * @return the key pairs and public keys held, in the order they came in
	 */
	public KeyPairInformation[] getKeys() {
		return keys.values().toArray(new KeyPairInformation[0]);
	}

	/**
	 * Imports the public and secret key rings of a file, binary or ASCII armoured.
	 *
	 * @param fileName the key ring file
	 * @return the key pairs imported or updated
	 * @throws IOException if the file can't be read
	 * @throws PGPException if the file holds no valid key data
	 */
	public KeyPairInformation[] importKeyRing(String fileName) throws IOException, PGPException {
		try (InputStream in = new FileInputStream(fileName)) {
			return importKeyRing(in);
		}
	}

	/**
	 * Imports the public and secret key rings of a stream, binary or ASCII armoured.
	 *
	 * @param in the key data
	 * @return the key pairs imported or updated
	 * @throws IOException if the stream can't be read
	 * @throws PGPException if the stream holds no valid key data
	 */
	public KeyPairInformation[] importKeyRing(InputStream in) throws IOException, PGPException {
		List<KeyPairInformation> added = readRings(in);
		autoSave();
		return added.toArray(new KeyPairInformation[0]);
	}

	/**
	 * Makes a key pair: an RSA signing key with an RSA encryption sub key, or (ELGAMAL) a DSA
	 * signing key with an ElGamal encryption sub key.
	 *
	 * @param keySize the size in bits of the keys (of the ElGamal key for ELGAMAL)
	 * @param userId the user id, as "Name (comment) &lt;email&gt;"
	 * @param keyAlgorithm RSA or ELGAMAL
	 * @param password the passphrase of the secret keys; null or empty for none
	 * @param compressionTypes preferred compression (ZIP, ZLIB, BZIP2, UNCOMPRESSED)
	 * @param hashingAlgorithmTypes preferred hashes (SHA256, SHA512, SHA1, ...)
	 * @param symmetricAlgorithmTypes preferred ciphers (AES_256, CAST5, TRIPLE_DES, ...)
	 * @param expirationDays days until the keys expire; 0 for never
	 * @return the new key pair
	 * @throws PGPException if the algorithm is unknown or the generation fails
	 */
	public KeyPairInformation generateKeyPair(int keySize, String userId, String keyAlgorithm, String password,
			String[] compressionTypes, String[] hashingAlgorithmTypes, String[] symmetricAlgorithmTypes, long expirationDays)
			throws PGPException {
		try {
			Date now = new Date();
			SecureRandom random = new SecureRandom();
			PGPKeyPair master;
			PGPKeyPair sub;
			if ("RSA".equalsIgnoreCase(keyAlgorithm)) {
				AsymmetricCipherKeyPairGenerator rsa = new RSAKeyPairGenerator();
				rsa.init(new RSAKeyGenerationParameters(BigInteger.valueOf(0x10001), random, keySize, 100));
				master = new BcPGPKeyPair(PublicKeyAlgorithmTags.RSA_GENERAL, rsa.generateKeyPair(), now);
				sub = new BcPGPKeyPair(PublicKeyAlgorithmTags.RSA_GENERAL, rsa.generateKeyPair(), now);
			} else if ("ELGAMAL".equalsIgnoreCase(keyAlgorithm)) {
				DSAParameters dsaParams = CryptoServicesRegistrar.getSizedProperty(
						CryptoServicesRegistrar.Property.DSA_DEFAULT_PARAMS, keySize <= 1024 ? 1024 : 2048);
				AsymmetricCipherKeyPairGenerator dsa = new DSAKeyPairGenerator();
				dsa.init(new DSAKeyGenerationParameters(random, dsaParams));
				master = new BcPGPKeyPair(PublicKeyAlgorithmTags.DSA, dsa.generateKeyPair(), now);
				AsymmetricCipherKeyPairGenerator elgamal = new ElGamalKeyPairGenerator();
				elgamal.init(new ElGamalKeyGenerationParameters(random, elGamalParameters(keySize, random)));
				sub = new BcPGPKeyPair(PublicKeyAlgorithmTags.ELGAMAL_ENCRYPT, elgamal.generateKeyPair(), now);
			} else {
				throw new PGPException("Unsupported key algorithm: " + keyAlgorithm);
			}

			PGPSignatureSubpacketGenerator masterPackets = new PGPSignatureSubpacketGenerator();
			masterPackets.setKeyFlags(false, KeyFlags.CERTIFY_OTHER | KeyFlags.SIGN_DATA);
			if (hashingAlgorithmTypes != null) {
				masterPackets.setPreferredHashAlgorithms(false, algorithmIds(hashingAlgorithmTypes, HASHES));
			}
			if (symmetricAlgorithmTypes != null) {
				masterPackets.setPreferredSymmetricAlgorithms(false, algorithmIds(symmetricAlgorithmTypes, CIPHERS));
			}
			if (compressionTypes != null) {
				masterPackets.setPreferredCompressionAlgorithms(false, algorithmIds(compressionTypes, ZIPS));
			}
			PGPSignatureSubpacketGenerator subPackets = new PGPSignatureSubpacketGenerator();
			subPackets.setKeyFlags(false, KeyFlags.ENCRYPT_COMMS | KeyFlags.ENCRYPT_STORAGE);
			if (expirationDays > 0) {
				masterPackets.setKeyExpirationTime(false, expirationDays * 86400L);
				subPackets.setKeyExpirationTime(false, expirationDays * 86400L);
			}

			BcPGPDigestCalculatorProvider digests = new BcPGPDigestCalculatorProvider();
			PBESecretKeyEncryptor protection = password == null || password.isEmpty() ? null
					: new BcPBESecretKeyEncryptorBuilder(SymmetricKeyAlgorithmTags.AES_256,
							digests.get(HashAlgorithmTags.SHA256)).setSecureRandom(random).build(password.toCharArray());
			PGPKeyRingGenerator generator = new PGPKeyRingGenerator(PGPSignature.POSITIVE_CERTIFICATION, master, userId,
					digests.get(HashAlgorithmTags.SHA1), masterPackets.generate(), null,
					new BcPGPContentSignerBuilder(master.getPublicKey().getAlgorithm(), HashAlgorithmTags.SHA256), protection);
			generator.addSubKey(sub, subPackets.generate(), null);

			KeyPairInformation key = put(generator.generatePublicKeyRing(), generator.generateSecretKeyRing());
			autoSave();
			return key;
		} catch (PGPException e) {
			throw e;
		} catch (org.bouncycastle.openpgp.PGPException | IOException | RuntimeException e) {
			throw new PGPException("Cannot generate the key pair: " + e.getMessage(), e);
		}
	}

	/**
	 * Removes the key pair that holds a key.
	 *
	 * @param keyId the id of its master key or of a sub key
	 * @throws PGPException if no key pair holds that key, or the file can't be written
	 */
	public void deleteKeyPair(long keyId) throws PGPException {
		keys.remove(find(keyId).getKeyID());
		try {
			autoSave();
		} catch (IOException e) {
			throw new PGPException("Cannot write key store " + fileName, e);
		}
	}

	/**
	 * Writes the secret key ring that holds a key.
	 *
	 * @param out where to write it
	 * @param keyId the id of its master key or of a sub key
	 * @param asciiArmor true for ASCII armour, false for binary
	 * @throws IOException if writing fails
	 * @throws PGPException if no key pair holds that key or it has no secret keys
	 */
	public void exportPrivateKey(OutputStream out, long keyId, boolean asciiArmor) throws IOException, PGPException {
		KeyPairInformation key = find(keyId);
		if (!key.hasPrivateKey()) {
			throw new PGPException("No private key for key id " + Long.toHexString(keyId).toUpperCase());
		}
		write(out, key.getRawPrivateKeyRing(), asciiArmor);
	}

	private KeyPairInformation find(long keyId) throws PGPException {
		for (KeyPairInformation key : keys.values()) {
			if (key.getRawPublicKeyRing().getPublicKey(keyId) != null) {
				return key;
			}
		}
		throw new PGPException("No key pair with key id " + Long.toHexString(keyId).toUpperCase());
	}

	private void autoSave() throws IOException, PGPException {
		if (autoSave) {
			save();
		}
	}

	private static void write(OutputStream out, PGPKeyRing ring, boolean asciiArmor) throws IOException {
		if (!asciiArmor) {
			ring.encode(out);
			return;
		}
		ArmoredOutputStream armour = new ArmoredOutputStream(out);
		ring.encode(armour);
		armour.close();
	}

	/** Reads the key rings of binary or armoured (one or more blocks) data into the store. */
	private List<KeyPairInformation> readRings(InputStream in) throws IOException, PGPException {
		Map<Long, KeyPairInformation> added = new LinkedHashMap<>();
		InputStream data = PGPUtil.getDecoderStream(in);
		do {
			BcPGPObjectFactory factory = new BcPGPObjectFactory(data);
			for (Object o = factory.nextObject(); o != null; o = factory.nextObject()) {
				KeyPairInformation key = o instanceof PGPPublicKeyRing ? put((PGPPublicKeyRing) o, null)
						: o instanceof PGPSecretKeyRing ? put(null, (PGPSecretKeyRing) o) : null;
				if (key != null) {
					added.put(key.getKeyID(), key);
				}
			}
		} while (data instanceof ArmoredInputStream && !((ArmoredInputStream) data).isEndOfStream());
		if (added.isEmpty()) {
			throw new PGPException("No OpenPGP keys found");
		}
		return new ArrayList<>(added.values());
	}

	/** Adds or merges a public and/or secret key ring; the public ring of a lone secret ring is taken from it. */
	private KeyPairInformation put(PGPPublicKeyRing publicRing, PGPSecretKeyRing secretRing) throws PGPException {
		long id = (publicRing != null ? publicRing.getPublicKey() : secretRing.getPublicKey()).getKeyID();
		KeyPairInformation old = keys.get(id);
		try {
			if (publicRing == null) {
				if (old != null) {
					publicRing = old.getRawPublicKeyRing();
				} else {
					List<PGPPublicKey> publicKeys = new ArrayList<>();
					for (Iterator<PGPPublicKey> it = secretRing.getPublicKeys(); it.hasNext();) {
						publicKeys.add(it.next());
					}
					publicRing = new PGPPublicKeyRing(publicKeys);
				}
			} else if (old != null) {
				publicRing = PGPPublicKeyRing.join(old.getRawPublicKeyRing(), publicRing);
			}
		} catch (PGPException e) {
			throw e;
		} catch (org.bouncycastle.openpgp.PGPException e) {
			throw new PGPException("Cannot merge the keys of key id " + Long.toHexString(id).toUpperCase(), e);
		}
		if (secretRing == null && old != null) {
			secretRing = old.getRawPrivateKeyRing();
		}
		KeyPairInformation key = new KeyPairInformation(publicRing, secretRing);
		keys.put(id, key);
		return key;
	}

	/** A well-known MODP group of that size, else freshly generated parameters (slow for large sizes). */
	private static ElGamalParameters elGamalParameters(int bits, SecureRandom random) {
		for (DHParameters group : new DHParameters[] { DHStandardGroups.rfc2409_768, DHStandardGroups.rfc2409_1024,
				DHStandardGroups.rfc3526_1536, DHStandardGroups.rfc3526_2048, DHStandardGroups.rfc3526_3072,
				DHStandardGroups.rfc3526_4096, DHStandardGroups.rfc3526_6144, DHStandardGroups.rfc3526_8192 }) {
			if (group.getP().bitLength() == bits) {
				return new ElGamalParameters(group.getP(), group.getG());
			}
		}
		ElGamalParametersGenerator generator = new ElGamalParametersGenerator();
		generator.init(bits, 20, random);
		return generator.generateParameters();
	}

	private static int[] algorithmIds(String[] names, Map<String, Integer> ids) {
		return Arrays.stream(names).filter(n -> n != null)
				.map(n -> ids.get(n.toUpperCase(Locale.ROOT).replaceAll("[^A-Z0-9]", "")))
				.filter(id -> id != null).mapToInt(Integer::intValue).toArray();
	}
}
