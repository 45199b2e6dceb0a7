package com.ralbelio.careworker.fragments.service

import com.ralbelio.base.jsonbean.VitoJsonTemplateBean
import com.ralbelio.careworker.data.AreaBean

import org.codehaus.jackson.type.TypeReference

class ServiceBaseFragmentGetAllCityType : TypeReference<VitoJsonTemplateBean<ArrayList<AreaBean>>>()
