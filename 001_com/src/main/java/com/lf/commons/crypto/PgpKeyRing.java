package com.lf.commons.crypto;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.SecureRandom;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.UUID;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.crypto.Cipher;

import org.apache.commons.vfs2.FileObject;
import org.bouncycastle.bcpg.ArmoredOutputStream;
import org.bouncycastle.bcpg.CompressionAlgorithmTags;
import org.bouncycastle.bcpg.HashAlgorithmTags;
import org.bouncycastle.bcpg.SymmetricKeyAlgorithmTags;
import org.bouncycastle.openpgp.PGPCompressedData;
import org.bouncycastle.openpgp.PGPCompressedDataGenerator;
import org.bouncycastle.openpgp.PGPEncryptedDataGenerator;
import org.bouncycastle.openpgp.PGPEncryptedDataList;
import org.bouncycastle.openpgp.PGPLiteralData;
import org.bouncycastle.openpgp.PGPLiteralDataGenerator;
import org.bouncycastle.openpgp.PGPOnePassSignature;
import org.bouncycastle.openpgp.PGPOnePassSignatureList;
import org.bouncycastle.openpgp.PGPPrivateKey;
import org.bouncycastle.openpgp.PGPPublicKey;
import org.bouncycastle.openpgp.PGPPublicKeyEncryptedData;
import org.bouncycastle.openpgp.PGPSecretKey;
import org.bouncycastle.openpgp.PGPSignature;
import org.bouncycastle.openpgp.PGPSignatureGenerator;
import org.bouncycastle.openpgp.PGPSignatureList;
import org.bouncycastle.openpgp.PGPUtil;
import org.bouncycastle.openpgp.bc.BcPGPObjectFactory;
import org.bouncycastle.openpgp.operator.bc.BcPBESecretKeyDecryptorBuilder;
import org.bouncycastle.openpgp.operator.bc.BcPGPContentSignerBuilder;
import org.bouncycastle.openpgp.operator.bc.BcPGPContentVerifierBuilderProvider;
import org.bouncycastle.openpgp.operator.bc.BcPGPDataEncryptorBuilder;
import org.bouncycastle.openpgp.operator.bc.BcPGPDigestCalculatorProvider;
import org.bouncycastle.openpgp.operator.bc.BcPublicKeyDataDecryptorFactory;
import org.bouncycastle.openpgp.operator.bc.BcPublicKeyKeyEncryptionMethodGenerator;

import com.didisoft.pgp.KeyPairInformation;
import com.didisoft.pgp.KeyStore;
import com.didisoft.pgp.PGPException;

/**
 * <p>Title: PgpKeyRing</p>
 * <p>Description: A set of OpenPGP keys the program works with (signing keys, the keys of
 * signers to check), held in a {@link KeyStore}. Keys are found by key id (8 or 16 hex digits,
 * also of a sub key) or by a part of a user id; listeners are told of each change as the
 * property <code>keystore</code>.</p>
 */
public class PgpKeyRing implements com.lf.commons.pgp.KeyStoreProvider {

	private static final Logger LOG = Logger.getLogger(PgpKeyRing.class.getName());

	/** the property that changes when keys are added or removed */
	public static final String PROPERTY_KEYSTORE = "keystore";

	/** the keys */
	protected KeyStore store;

	/** the password of the key store, and its folder (<code>null</code> for a ring in memory) */
	private final String password;
	private String dir = null;

	/** the ids of the active (selected) keys */
	protected String[] activeKeys = null;

	/** the passphrases of secret keys, for signing */
	protected PassphraseRing passphrases = null;

	/** the resolver of the passphrase of the product's own key, or <code>null</code> */
	protected KeyResolver keyResolver = null;

	/** checker of product signatures, or <code>null</code> */
	protected SignatureVerifier checker = null;

	/** permanent options the active key is kept in, or <code>null</code> */
	protected com.lf.commons.config.Options boundOptions = null;
	protected String boundPrefix = null;

	private final PropertyChangeSupport listeners = new PropertyChangeSupport(this);

	/**
	 * A key ring in memory; it is not written to disk.
	 * @param password the password of the key store
	 * @param tempDir the directory for temporary files (the system's if <code>null</code>)
	 * @throws IOException if the store can't be set up
	 * @throws PGPException if the store can't be set up
	 */
	public PgpKeyRing(String password, File tempDir) throws IOException, PGPException {
		File dir = tempDir != null ? tempDir : new File(System.getProperty("java.io.tmpdir"));
		this.password = password;
		// Each ring in memory gets a store file name of its own, so two rings sharing a temp
		// folder never share a file. Auto save is off, so the file is not written.
		store = new KeyStore(new File(dir, "keyring-" + UUID.randomUUID() + ".keystore").getPath(), password);
		store.setAutoSave(false);
	}

	/**
	 * A key ring kept in a key store file in a directory, written after each change.
	 * @param dir the directory of the key store file (made if missing)
	 * @param password the password of the key store
	 * @param tempDir the directory for temporary files (unused: the store is a file of its own)
	 * @param checker checks signatures made by the product key, kept for the ring's users
	 * @throws IOException if the store can't be read
	 * @throws PGPException if the password is wrong
	 */
	public PgpKeyRing(String dir, String password, File tempDir, SignatureVerifier checker) throws IOException, PGPException {
		new File(dir).mkdirs();
		store = new KeyStore(new File(dir, "keyring.keystore").getPath(), password);
		store.setAutoSave(true);
		this.checker = checker;
		this.password = password;
		this.dir = dir;
	}

	/**
	 * Keeps the key store file in another folder from now on; the keys held go with it.
	 * @param dir the folder of the key store file (made if missing)
	 */
	public synchronized void setPath(String dir) {
		// An equal folder changes nothing. A null folder throws NullPointerException here.
		if (dir.equals(this.dir)) {
			return;
		}
		try {
			new File(dir).mkdirs();
			KeyStore held = store;
			// The new store must be in place before setKeyStore runs: that call copies the held
			// keys into the current store. It also drops any key the held store lacks.
			store = new KeyStore(new File(dir, "keyring.keystore").getPath(), password);
			store.setAutoSave(true);
			this.dir = dir;
			setKeyStore(held);
		} catch (IOException | PGPException e) {
			LOG.log(Level.WARNING, "Cannot keep the key ring in " + dir, e);
		}
	}

	/** @return the checker of product signatures, or <code>null</code> */
	public SignatureVerifier getChecker() {
		return checker;
	}

	/**
	 * Takes the active key from permanent options (<code>prefix:ActiveKey</code>), and
	 * keeps each later choice of the active key there.
	 * @param prefix the key prefix of the options
	 * @param options the options
	 */
	public void bind(String prefix, com.lf.commons.config.Options options) {
		this.boundPrefix = prefix;
		this.boundOptions = options;
		// An empty value counts as no active key, because setActiveKey(null) stores "".
		String active = (String) options.get(prefix + ":ActiveKey", String.class, null);
		if (active != null && active.length() != 0) {
			activeKeys = new String[] { active };
		}
	}

	/** @return <code>true</code> if the OpenPGP library (BouncyCastle) can be used */
	public static boolean isAvailable() {
		try {
			// Throwable is caught so that a missing or broken library jar (NoClassDefFoundError
			// and the like) reads as "not available" and does not throw.
			Class.forName("org.bouncycastle.openpgp.PGPPublicKeyRing");
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	/** @return <code>true</code> if the Java runtime allows strong (256 bit AES) encryption */
	public static boolean isPolicyInstalled() {
		try {
			return Cipher.getMaxAllowedKeyLength("AES") >= 256;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Imports key rings (binary, ASCII armoured or compressed).
	 * @return the keys imported or updated
	 */
	public KeyPairInformation[] importKeys(InputStream in) throws IOException, PGPException {
		// The decoder stream removes ASCII armour. If the first object is compressed data, its
		// content is imported instead. If parsing fails, the bytes are imported as they were read.
		InputStream data = PGPUtil.getDecoderStream(in);
		byte[] bytes = data.readAllBytes();
		try {
			Object first = new BcPGPObjectFactory(bytes).nextObject();
			if (first instanceof PGPCompressedData) {
				bytes = ((PGPCompressedData) first).getDataStream().readAllBytes();
			}
		} catch (Exception e) {
			// not compressed: import as it is
		}
		KeyPairInformation[] keys = store.importKeyRing(new ByteArrayInputStream(bytes));
		listeners.firePropertyChange(PROPERTY_KEYSTORE, null, keys);
		return keys;
	}

	/** @see #importKeys(InputStream) */
	public KeyPairInformation[] importKeys(byte[] keys) throws IOException, PGPException {
		return importKeys(new ByteArrayInputStream(keys));
	}

	/** Imports the key rings of a (remote) key file. */
	public KeyPairInformation[] addKeyFile(FileObject file) throws IOException, PGPException {
		try (InputStream in = file.getContent().getInputStream()) {
			return importKeys(in);
		}
	}

	/** Imports the public keys of another key ring. */
	public void merge(PgpKeyRing other) throws IOException, PGPException {
		// exportKeys is called with secret false, so only the public keys of the other ring come
		// over.
		KeyPairInformation[] keys = other.listKeys(null);
		String[] ids = new String[keys.length];
		for (int i = 0; i < keys.length; i++) {
			ids[i] = toHex(keys[i].getKeyID());
		}
		if (ids.length > 0) {
			importKeys(other.exportKeys(ids, false, false, false));
		}
	}

	/**
	 * @param id a key id (hex, of the master or a sub key, <code>0x</code> allowed) or a part of a user id
	 * @return the key, or <code>null</code> if none matches
	 */
	public KeyPairInformation findKey(String id) {
		if (id == null || id.trim().isEmpty()) {
			return null;
		}
		// A leading 0x is dropped. Exactly 8 or 16 hex digits count as a key id and are never
		// matched against user ids. The id is compared by suffix with the 16-digit form, so
		// "1234ABCD" matches a key whose id is 00000000_1234ABCD or FFFFFFFF_1234ABCD. The first
		// match in store order wins, and a matching sub key returns its whole pair.
		String hex = id.trim().toUpperCase(Locale.ROOT).replaceFirst("^0X", "");
		boolean isId = hex.matches("[0-9A-F]{8}|[0-9A-F]{16}");
		for (KeyPairInformation key : store.getKeys()) {
			if (isId) {
				for (Iterator<PGPPublicKey> it = key.getRawPublicKeyRing().getPublicKeys(); it.hasNext(); ) {
					if (toHex(it.next().getKeyID()).endsWith(hex)) {
						return key;
					}
				}
			} else if (matchesUser(key, id.trim())) {
				return key;
			}
		}
		return null;
	}

	/**
	 * @param user a part of a user id, or <code>null</code> for all keys
	 * @return the keys whose user ids hold the text
	 */
	public KeyPairInformation[] listKeys(String user) {
		Vector<KeyPairInformation> found = new Vector<KeyPairInformation>(0);
		for (KeyPairInformation key : store.getKeys()) {
			if (user == null || matchesUser(key, user)) {
				found.addElement(key);
			}
		}
		return found.toArray(new KeyPairInformation[found.size()]);
	}

	/**
	 * Writes keys.
	 * @param ids the key ids (or user id parts) of the keys
	 * @param secret also write the secret keys of key pairs
	 * @param compress compress the data (ZIP)
	 * @param armor ASCII armour, else binary
	 * @return the key data
	 * @throws PGPException if a key is missing
	 */
	public byte[] exportKeys(String[] ids, boolean secret, boolean compress, boolean armor) throws IOException, PGPException {
		ByteArrayOutputStream rings = new ByteArrayOutputStream();
		for (String id : ids) {
			KeyPairInformation key = findKey(id);
			if (key == null) {
				throw new PGPException("No key " + id);
			}
			key.getRawPublicKeyRing().encode(rings);
			if (secret && key.hasPrivateKey()) {
				key.getRawPrivateKeyRing().encode(rings);
			}
		}
		ByteArrayOutputStream result = new ByteArrayOutputStream();
		// Closing the compressed stream first finishes its packet. Only then does out.close()
		// write the armour trailer. Closing a plain ByteArrayOutputStream has no effect.
		OutputStream out = armor ? new ArmoredOutputStream(result) : result;
		if (compress) {
			PGPCompressedDataGenerator zip = new PGPCompressedDataGenerator(CompressionAlgorithmTags.ZIP);
			OutputStream packed = zip.open(out);
			rings.writeTo(packed);
			packed.close();
		} else {
			rings.writeTo(out);
		}
		out.close();
		return result.toByteArray();
	}

	/**
	 * @param id a key id or a part of a user id of a key pair
	 * @return the secret (master) key of the key pair, or <code>null</code> if there is no such
	 *         key pair or it holds no secret key
	 */
	public PGPSecretKey getSecretKey(String id) {
		KeyPairInformation key = findKey(id);
		// This is the master secret key of the pair, not a sub key.
		return key != null && key.hasPrivateKey() ? key.getRawPrivateKeyRing().getSecretKey() : null;
	}

	/**
	 * Encrypts data for a recipient (AES-256 with an integrity check, ZIP compressed), signed by
	 * a key pair if a signer is given.
	 * @param in the data
	 * @param out receives the encrypted message
	 * @param recipient the key id or a part of the user id of the recipient's key
	 * @param armor ASCII armour, else binary
	 * @param signerId the key id or a part of the user id of the signing key pair, or <code>null</code> not to sign
	 * @param modified the time stored with the data, or <code>null</code> for now
	 * @param fileName the file name stored with the data
	 * @param passphrase the passphrase of the signer's secret key; if <code>null</code> the
	 *        passphrase ring's (or none)
	 * @return <code>true</code> if encrypted; <code>false</code> if a key is missing or can't be used
	 * @throws IOException if the data can't be read or written
	 */
	public boolean encrypt(InputStream in, OutputStream out, String recipient, boolean armor, String signerId,
			Date modified, String fileName, String passphrase) throws IOException {
		KeyPairInformation target = findKey(recipient);
		PGPPublicKey encryptionKey = target != null ? encryptionKey(target) : null;
		if (encryptionKey == null) {
			LOG.warning("No encryption key for " + recipient);
			return false;
		}
		// Only the armour wrapper made here is closed, in the finally block. Without armour the
		// caller's stream stays open and stays the caller's to close.
		OutputStream armored = armor ? new ArmoredOutputStream(out) : out;
		try {
			PGPSignatureGenerator signer = null;
			if (signerId != null) {
				PGPSecretKey secret = getSecretKey(signerId);
				if (secret == null) {
					LOG.warning("No secret key for " + signerId);
					return false;
				}
				signer = new PGPSignatureGenerator(new BcPGPContentSignerBuilder(
						secret.getPublicKey().getAlgorithm(), HashAlgorithmTags.SHA256));
				signer.init(PGPSignature.BINARY_DOCUMENT, extractPrivateKey(secret, passphrase));
			}
			PGPEncryptedDataGenerator generator = new PGPEncryptedDataGenerator(
					new BcPGPDataEncryptorBuilder(SymmetricKeyAlgorithmTags.AES_256)
							.setWithIntegrityPacket(true).setSecureRandom(new SecureRandom()));
			generator.addMethod(new BcPublicKeyKeyEncryptionMethodGenerator(encryptionKey));
			// With a buffer, the packet is written in partial-length chunks of 65536 bytes, so the
			// data length need not be known in advance.
			OutputStream encrypted = generator.open(armored, new byte[1 << 16]);
			PGPCompressedDataGenerator zip = new PGPCompressedDataGenerator(CompressionAlgorithmTags.ZIP);
			OutputStream packed = zip.open(encrypted);
			if (signer != null) {
				// OpenPGP order for a signed message: one-pass signature, then literal data, then
				// the signature. false marks this as the last (only) one-pass packet.
				signer.generateOnePassVersion(false).encode(packed);
			}
			OutputStream literal = new PGPLiteralDataGenerator().open(packed, PGPLiteralData.BINARY,
					fileName != null ? fileName : PGPLiteralData.CONSOLE, modified != null ? modified : new Date(),
					new byte[1 << 16]);
			byte[] buffer = new byte[8192];
			// read returns -1 at end of data. It returns 0 only for an empty buffer, which cannot
			// happen with this 8192-byte buffer.
			for (int n; (n = in.read(buffer)) > 0;) {
				literal.write(buffer, 0, n);
				if (signer != null) {
					signer.update(buffer, 0, n);
				}
			}
			// Each packet is closed before the one around it: literal data, then the signature is
			// appended, then compressed, then encrypted, then the armour in finally. Another order
			// leaves packets unfinished.
			literal.close();
			if (signer != null) {
				signer.generate().encode(packed);
			}
			packed.close();
			encrypted.close();
		} catch (org.bouncycastle.openpgp.PGPException e) {
			LOG.log(Level.WARNING, "Cannot encrypt for " + recipient, e);
			return false;
		} finally {
			if (armor) {
				armored.close();
			}
		}
		return true;
	}

	/**
	 * Decrypts a message with the secret key of a key pair, checking a signature in it.
	 * @param in the encrypted message (binary or ASCII armoured)
	 * @param out receives the data
	 * @param user the key id or a part of the user id of the key pair the message is for
	 * @param passphrase the passphrase of its secret key; if <code>null</code> the passphrase
	 *        ring's (or none)
	 * @param verify <code>true</code> if the message must be signed by a key of this ring
	 * @return <code>true</code> if decrypted and its integrity check (and, if asked, its
	 *         signature) holds; <code>false</code> otherwise
	 * @throws IOException if the message can't be read or the data written
	 * @throws PGPException if the message is not for the key pair or the passphrase is wrong
	 */
	public boolean decryptStream(InputStream in, OutputStream out, String user, String passphrase, boolean verify)
			throws IOException, PGPException {
		KeyPairInformation pair = findKey(user);
		if (pair == null || !pair.hasPrivateKey()) {
			throw new PGPException("No secret key for " + user);
		}
		try {
			BcPGPObjectFactory factory = new BcPGPObjectFactory(PGPUtil.getDecoderStream(in));
			Object object = factory.nextObject();
			// Packets before the encrypted data list, such as a marker packet, are skipped.
			while (object != null && !(object instanceof PGPEncryptedDataList)) {
				object = factory.nextObject();
			}
			if (object == null) {
				throw new PGPException("No encrypted data");
			}
			PGPPublicKeyEncryptedData data = null;
			PGPSecretKey secret = null;
			// The loop stops at the first public-key session packet whose key id this pair holds a
			// secret key for. data keeps that packet.
			for (Iterator<?> it = ((PGPEncryptedDataList) object).getEncryptedDataObjects(); it.hasNext() && secret == null;) {
				Object next = it.next();
				if (next instanceof PGPPublicKeyEncryptedData) {
					data = (PGPPublicKeyEncryptedData) next;
					secret = pair.getRawPrivateKeyRing().getSecretKey(data.getKeyID());
				}
			}
			if (secret == null) {
				throw new PGPException("The message is not encrypted for " + user);
			}
			InputStream clear = data.getDataStream(new BcPublicKeyDataDecryptorFactory(extractPrivateKey(secret, passphrase)));
			BcPGPObjectFactory plain = new BcPGPObjectFactory(clear);
			PGPOnePassSignature onePass = null;
			boolean signed = false;
			for (Object packet = plain.nextObject(); packet != null; packet = plain.nextObject()) {
				if (packet instanceof PGPCompressedData) {
					// The loop goes on reading packets from the decompressed stream. The outer
					// factory is not read again.
					plain = new BcPGPObjectFactory(((PGPCompressedData) packet).getDataStream());
				} else if (packet instanceof PGPOnePassSignatureList) {
					// Only the first one-pass signature is checked, and only if its signer is in
					// this ring. Otherwise onePass stays null and the message counts as unsigned.
					PGPOnePassSignature first = ((PGPOnePassSignatureList) packet).get(0);
					KeyPairInformation signer = findKey(toHex(first.getKeyID()));
					if (signer != null) {
						onePass = first;
						onePass.init(new BcPGPContentVerifierBuilderProvider(),
								signer.getRawPublicKeyRing().getPublicKey(first.getKeyID()));
					}
				} else if (packet instanceof PGPLiteralData) {
					InputStream literal = ((PGPLiteralData) packet).getInputStream();
					byte[] buffer = new byte[8192];
					// Data reaches out before the signature and integrity checks. When false is
					// returned, out already holds the data.
					for (int n; (n = literal.read(buffer)) > 0;) {
						out.write(buffer, 0, n);
						if (onePass != null) {
							onePass.update(buffer, 0, n);
						}
					}
				} else if (packet instanceof PGPSignatureList && onePass != null) {
					signed = onePass.verify(((PGPSignatureList) packet).get(0));
				}
			}
			// verify() needs the whole stream to have been read, so it must come after the packet
			// loop. A message without an integrity packet always yields false.
			boolean intact = data.isIntegrityProtected() && data.verify();
			return intact && (!verify || signed);
		} catch (PGPException e) {
			throw e;
		} catch (org.bouncycastle.openpgp.PGPException e) {
			throw new PGPException("Cannot decrypt: " + e.getMessage(), e);
		}
	}

	/* the first key of the pair that may encrypt, the master key last */
	private static PGPPublicKey encryptionKey(KeyPairInformation key) {
		PGPPublicKey found = null;
		for (Iterator<PGPPublicKey> it = key.getRawPublicKeyRing().getPublicKeys(); it.hasNext();) {
			PGPPublicKey k = it.next();
			// A sub key that may encrypt replaces a master key found earlier, but never an earlier
			// sub key. The master key is used only when no sub key may encrypt.
			if (k.isEncryptionKey() && (found == null || found.isMasterKey())) {
				found = k;
			}
		}
		return found;
	}

	/* the private key of a secret key, with the passphrase given or else the ring's */
	private PGPPrivateKey extractPrivateKey(PGPSecretKey secret, String passphrase) throws PGPException {
		String phrase = passphrase;
		// The ring is looked up by the 16-digit form toHex writes, so passphrases must be kept
		// under that form.
		if (phrase == null && passphrases != null) {
			phrase = passphrases.getPassphrase(toHex(secret.getKeyID()));
			if (phrase == null) {
				phrase = passphrases.getPassphrase(toHex(secret.getPublicKey().getKeyID()));
			}
		}
		try {
			return secret.extractPrivateKey(new BcPBESecretKeyDecryptorBuilder(new BcPGPDigestCalculatorProvider())
					.build(phrase != null ? phrase.toCharArray() : new char[0]));
		} catch (org.bouncycastle.openpgp.PGPException e) {
			throw new PGPException("Wrong passphrase of key " + toHex(secret.getKeyID()), e);
		}
	}

	/** Makes the key the active (selected) one. */
	public void setActiveKey(String id) {
		activeKeys = id != null ? new String[] { id } : null;
		if (boundOptions != null) {
			// A cleared key is stored as "", which bind reads back as no active key.
			boundOptions.put(boundPrefix + ":ActiveKey", id != null ? id : "");
		}
	}

	/** @return the ids of the active keys, or the fallback if none is set */
	public String[] getSelectedKeyIds(String[] fallback) {
		// A copy is returned, so callers cannot change the active keys.
		return activeKeys != null ? activeKeys.clone() : fallback;
	}

	/** @return the passphrases signing uses, or <code>null</code> if none are set */
	public PassphraseRing getPassphraseRing() {
		return passphrases;
	}

	/** Sets the passphrases signing uses. */
	public void setPassphraseRing(PassphraseRing passphrases) {
		this.passphrases = passphrases;
	}

	/**
	 * Sets the resolver of the passphrase of the product's own key; the user's keys keep the
	 * passphrases the user gives.
	 */
	public void setKeyResolver(KeyResolver resolver) {
		this.keyResolver = resolver;
	}

	/**
	 * Gets the passphrase of a key: from the passphrases signing uses or the product key's
	 * resolver, else, if a window is given
	 * and there is a display, from the user.
	 * @param keyId the key id
	 * @param host the docked window the question is shown over, or <code>null</code> not to ask
	 * @return the passphrase, or <code>null</code> if it isn't known and wasn't given
	 */
	public String getPassphrase(String keyId, com.lf.commons.docking.Dockable host) {
		String passphrase = passphrases != null ? passphrases.getPassphrase(keyId) : null;
		if (passphrase == null && keyResolver != null) {
			passphrase = keyResolver.getPassphrase(keyId);
		}
		// The user is not asked if the passphrase is known or no host is given. Nor is the user
		// asked without a display, where JOptionPane would throw HeadlessException.
		if (passphrase != null || host == null || java.awt.GraphicsEnvironment.isHeadless()) {
			return passphrase;
		}
		javax.swing.JPasswordField field = new javax.swing.JPasswordField(24);
		String question = com.lf.commons.core.Messages.getString(PgpKeyRing.class, "ENTER_PASSPHRASE").replace("%key%", keyId);
		int answer = javax.swing.JOptionPane.showConfirmDialog(host.getDockComponent(), new Object[] { question, field },
				com.lf.commons.core.Messages.getString(PgpKeyRing.class, "PASSPHRASE"), javax.swing.JOptionPane.OK_CANCEL_OPTION);
		// Cancel or closing the dialog gives null. OK with an empty field gives "".
		return answer == javax.swing.JOptionPane.OK_OPTION ? new String(field.getPassword()) : null;
	}

	/** @return the key store the keys are held in */
	public KeyStore getKeyStore() {
		return store;
	}

	/**
	 * Takes the keys of another key store (e.g. the copy a key dialog worked on): keys missing
	 * there are dropped, the others are added or updated. Listeners are told of the change.
	 * @param keys the key store whose keys to keep
	 */
	public void setKeyStore(KeyStore keys) {
		// With nothing to copy, listeners are still told, with the current keys.
		if (keys == null || keys == store) {
			listeners.firePropertyChange(PROPERTY_KEYSTORE, null, store.getKeys());
			return;
		}
		try {
			// Keys are matched by master key id. Keys missing from the other store are deleted
			// first, then all of its rings are imported, which adds new keys and updates the rest.
			java.util.Set<Long> kept = new java.util.HashSet<Long>();
			ByteArrayOutputStream rings = new ByteArrayOutputStream();
			for (KeyPairInformation key : keys.getKeys()) {
				kept.add(key.getKeyID());
				key.getRawPublicKeyRing().encode(rings);
				if (key.hasPrivateKey()) {
					key.getRawPrivateKeyRing().encode(rings);
				}
			}
			for (KeyPairInformation key : store.getKeys()) {
				if (!kept.contains(key.getKeyID())) {
					store.deleteKeyPair(key.getKeyID());
				}
			}
			// An empty other store leaves this one empty after the deletions, with nothing to
			// import.
			if (rings.size() > 0) {
				store.importKeyRing(new ByteArrayInputStream(rings.toByteArray()));
			}
		} catch (IOException | PGPException e) {
			LOG.log(Level.WARNING, "Cannot take over the keys", e);
		}
		listeners.firePropertyChange(PROPERTY_KEYSTORE, null, store.getKeys());
	}

	/** Keeps the passphrase of a secret key among the passphrases signing uses. */
	public void savePassphrase(String keyId, String passphrase) {
		if (passphrases == null) {
			// A passphrase ring is made on first use.
			passphrases = new CachedPassphraseRing(this, null);
		}
		passphrases.addPassphrase(keyId, passphrase);
	}

	/**
	 * Makes a key pair in the ring; listeners are told of the change.
	 * @see KeyStore#generateKeyPair(int, String, String, String, String[], String[], String[], long)
	 */
	public KeyPairInformation generateKeyPair(int keySize, String userId, String keyAlgorithm, String password,
			String[] compressionTypes, String[] hashingAlgorithmTypes, String[] symmetricAlgorithmTypes, long expirationDays)
			throws PGPException {
		KeyPairInformation key = store.generateKeyPair(keySize, userId, keyAlgorithm, password, compressionTypes,
				hashingAlgorithmTypes, symmetricAlgorithmTypes, expirationDays);
		listeners.firePropertyChange(PROPERTY_KEYSTORE, null, new KeyPairInformation[] { key });
		return key;
	}

	/** Tells the listener of each change of the keys (property <code>keystore</code>). */
	public void addListener(PropertyChangeListener listener) {
		listeners.addPropertyChangeListener(listener);
	}

	/** Drops all keys. */
	public void close() {
		// A key that fails to delete is skipped, and the rest are still dropped.
		for (KeyPairInformation key : store.getKeys()) {
			try {
				store.deleteKeyPair(key.getKeyID());
			} catch (PGPException e) {
				// already gone
			}
		}
		activeKeys = null;
		listeners.firePropertyChange(PROPERTY_KEYSTORE, null, new KeyPairInformation[0]);
	}

	private static boolean matchesUser(KeyPairInformation key, String user) {
		// Matching is a case-insensitive substring test. Locale.ROOT keeps case mapping the same
		// in every locale (e.g. "I" in Turkish).
		String text = user.toLowerCase(Locale.ROOT);
		for (String uid : key.getUserIDs()) {
			if (uid.toLowerCase(Locale.ROOT).contains(text)) {
				return true;
			}
		}
		return false;
	}

	private static String toHex(long keyId) {
		// The result is always 16 upper-case digits, zero padded: 0x1A gives "000000000000001A". A
		// negative id gives its two's complement, e.g. -1 gives "FFFFFFFFFFFFFFFF".
		return String.format("%016X", keyId);
	}
}
