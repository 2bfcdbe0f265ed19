package options;

/**
 * The options of a FIDO sign request, handed to the device's service as they are.
 */
public class SignOptions {
}
