/*
 * Response to GET_COUNTRIES, with its payload typed as CountryModel here.
 */
package network.responses

import models.CountryModel

import network.requests.base.MethodName
import network.responses.base.BaseResponse

class GetAllCountriesResponse : BaseResponse<CountryModel>() {
    override val id: String = MethodName.GET_COUNTRIES.id
}
