package telbeVik.format.UserCert;

/**
 * @brief 憑證結果的抽象類別。 
 */
public abstract class UserCertResult {
}
