package options;

/**
 * The options of a FIDO register request, handed to the device's service as they are.
 */
public class RegisterOptions {
}
