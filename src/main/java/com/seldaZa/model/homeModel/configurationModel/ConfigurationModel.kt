/*
 * Holder for configuration texts: privacy policy, terms, voting, about and torch.
 */
package com.seldaZa.model.homeModel.configurationModel

class ConfigurationModel {
    var privacyPolicy: String? = null
    var tnc: String? = null
    var voting: String? = null
    var about: String? = null
    var torch: String? = null
}
