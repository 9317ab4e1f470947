/*
 * Holder for the owner configuration, which carries only the helpline value.
 */
package com.seldaZa.model.homeModel.configurationModel

class OwnerConfigurationModel {
    var helpline: String? = null
}
